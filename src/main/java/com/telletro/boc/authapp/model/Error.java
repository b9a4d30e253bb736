package com.telletro.boc.authapp.model;

import java.io.Serializable;

/**
 * Error reported by the auth app screens and tasks; travels back to the caller as the "error" extra
 * and its code as the activity result code. Codes below 1000 come from the FIDO SDK or the relying party.
 */
public class Error implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final Error SDK_NOT_INITIALIZE = new Error(1001, "The FIDO SDK could not be initialised");
    public static final Error USER_NOT_YET_REGISTER = new Error(1002, "The user has not registered yet");
    public static final Error NO_TRANSACTION = new Error(1003, "No pending transaction");
    public static final Error SERVER_RESPONSE_NOT_FOUND = new Error(1004, "No response from the server");
    public static final Error AUTHENTICATOR_NOT_FOUND = new Error(1005, "No suitable authenticator found");
    public static final Error FINGERPRINT_CHANGED = new Error(1006, "The enrolled fingerprints have changed");
    public static final Error FINGERPRINT_NOT_FOUND = new Error(1007, "No fingerprint enrolled on the device");
    public static final Error INCOMPATIBLE_DEVICE = new Error(1008, "The device is not supported");
    public static final Error DEVICE_CHECKING_ERROR = new Error(1009, "The device could not be verified");
    public static final Error USER_ACCOUNT_LOCKED = new Error(1010, "The account is locked");
    public static final Error RESET_MOBILE_TOKEN = new Error(1011, "The user asked to reset the mobile token");
    public static final Error OFFLINE_MAX_ATTEMPTS = new Error(1012, "Maximum number of offline authentications reached");
    public static final Error SWITCH_SMS_OTP_AUTH = new Error(1013, "Switch to SMS OTP authentication");
    public static final Error INVALID_AUTH_TYPE = new Error(1014, "Invalid authentication type");
    public static final Error EMPTY_USAGE_CODE = new Error(1015, "The usage code is empty");
    public static final Error FP_AUTHENTICATOR_BLACK_LIST = new Error(1016, "The fingerprint authenticator is blacklisted");
    public static final Error BOTH_AUTHENTICATOR_BLACK_LIST = new Error(1017, "All authenticators are blacklisted");
    public static final Error FORGET_PASSCODE = new Error(1018, "The user forgot the passcode");
    public static final Error USER_CANCEL_REGISTRATION = new Error(1019, "The user cancelled the registration");
    public static final Error CANNOT_GENERATE_RSA_KEYPAIR = new Error(1020, "The soft token keys could not be generated");

    private int code;
    private String message;

    public Error() {
    }

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Code: " + code + ", Message: " + message;
    }
}
