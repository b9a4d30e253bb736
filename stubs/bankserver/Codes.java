package bankserver;

// Stand-in for the bank's wallet server (https://wallet.example/): the result codes it answers with.
// Codes the app handles have the values of cn.midelor.bocbill.model.base.constants.ErrorCode
// (FPS_SESSION_INVALID, UNLOGIN, SERVER_PUBLIC_KEY_INVALID); the others (E2xxx login, E8xxx request)
// reach the screens as result_code + result_msg.

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Codes {

    private Codes() {
    }

    /** result_code of a successful answer (ResponseParser tests "0"). */
    static final String SUCCESS = "0";

    /** login/auto: no live session for the s_id of the request (ErrorCode.FPS_SESSION_INVALID). */
    static final String FPS_SESSION_INVALID = "E1003";
    /** An endpoint that needs a logged-in user got no live session (ErrorCode.UNLOGIN). */
    static final String UNLOGIN = "E1002";
    /** The answer must be encrypted but the device has no registered app public key (ErrorCode.SERVER_PUBLIC_KEY_INVALID). */
    static final String SERVER_PUBLIC_KEY_INVALID = "E1101";
    /** login/login: the person is logged in on another device; sent again with SESSION_ID "Y" it goes on (ErrorCode.LOGIN_NEW_DEVICE). */
    static final String LOGIN_NEW_DEVICE = "E1004";
    /** The session ended because the same person logged in on another device (ErrorCode.LOGIN_OLD_DEVICE). */
    static final String LOGIN_OLD_DEVICE = "E1005";
    /** The account is paused by the merchant admin (ErrorCode.ACCOUNT_FREEZE_ERROR). */
    static final String ACCOUNT_FREEZE = "E1007";
    /** Too many wrong login OTPs (ErrorCode.OTP_FAIL_LOGIN_TWO). */
    static final String OTP_FAIL_LOGIN = "E1202";
    /** Too many wrong forgot-password OTPs (ErrorCode.OTP_FAIL_FORGET_TWO). */
    static final String OTP_FAIL_FORGET = "E1212";
    /** Too many wrong registration OTPs (ErrorCode.OTP_FAIL_REG_TWO). */
    static final String OTP_FAIL_REG = "E1204";
    static final String MOBILE_EXIST = "E1406";
    static final String BR_EXIST = "E1407";
    static final String CHECK_ID_RETRY = "E1408";
    static final String CHECK_IDV_FAILED = "E1409";
    static final String FORGET_DATA_OVER_FIVE = "E1410";
    static final String USERNAME_EXIST = "E1411";

    static final String VERIFY_CODE_ERROR = "E2001";
    static final String VERIFY_CODE_EXPIRED = "E2002";
    static final String ACCOUNT_NOT_FOUND = "E2003";
    static final String LOGIN_PWD_ERROR = "E2004";
    static final String LOGIN_STEP_INVALID = "E2005";
    static final String E2EE_INVALID = "E2006";
    static final String NO_PERMISSION = "E2007";
    static final String OTP_INCORRECT = "E2010";
    static final String OTP_EXPIRED = "E2011";
    static final String OTP_REQUIRED = "E2012";
    static final String OTP_LOCKED = "E2013";
    static final String MOBILE_MISMATCH = "E2014";
    static final String ACTIVE_CODE_INVALID = "E2015";
    static final String USERNAME_INVALID = "E2016";
    static final String PASSWORD_INVALID = "E2017";
    static final String PASSWORD_CHECK_REQUIRED = "E2018";
    static final String FORGET_DATA_ERROR = "E2019";

    static final String ORDER_NOT_FOUND = "E3001";
    static final String ORDER_NOT_REFUNDABLE = "E3002";
    static final String REFUND_AMOUNT_INVALID = "E3003";
    static final String AMOUNT_INVALID = "E3004";
    static final String CHANNEL_INVALID = "E3005";
    static final String OVER_COLLECT_LIMIT = "E3006";
    static final String REFUND_NOT_FOUND = "E3007";
    static final String REFUND_PROCESSED = "E3008";
    static final String STORE_NOT_FOUND = "E3009";
    static final String TERMINAL_INVALID = "E3010";
    static final String CASHIER_NOT_FOUND = "E3011";
    static final String LIMIT_INVALID = "E3012";
    static final String ACCOUNT_SUSPENDED = "E3013";
    static final String INSUFFICIENT_BALANCE = "E3014";
    static final String OVER_TRANSFER_LIMIT = "E3015";
    static final String PAYEE_INVALID = "E3016";
    /** transfer/transferConfirmation: the transfer order failed (ErrorCode.TASNSFER_ORDER_ERROR, TransferFailedActivity). */
    static final String TRANSFER_NOT_FOUND = "E1304";
    static final String REGISTER_STEP_INVALID = "E3018";
    static final String IDV_PENDING = "E3019";
    /** register/initBRInfo type 1/3: the BOCHK account given is not held by the HKID holder / company given. */
    static final String ACCOUNT_HOLDER_MISMATCH = "E3020";
    static final String FIO_NOT_BOUND = "E1601";
    static final String FIO_KEY_INVALID = "E1602";
    static final String FIO_SERVER_ERROR = "E1603";

    static final String BAD_REQUEST = "E8400";
    static final String NOT_FOUND = "E8404";
    static final String METHOD_NOT_ALLOWED = "E8405";
    static final String SYSTEM_ERROR = "E8500";

    private static final Map<String, String> MESSAGES = new LinkedHashMap<>();

    static {
        MESSAGES.put(FPS_SESSION_INVALID, "Your session has expired. Please log in again.");
        MESSAGES.put(UNLOGIN, "You are not logged in or your session has expired. Please log in again.");
        MESSAGES.put(SERVER_PUBLIC_KEY_INVALID, "This device is not registered. Please restart the app.");
        MESSAGES.put(VERIFY_CODE_ERROR, "The verification code is incorrect.");
        MESSAGES.put(VERIFY_CODE_EXPIRED, "The verification code has expired. Please get a new one.");
        MESSAGES.put(ACCOUNT_NOT_FOUND, "The account does not exist.");
        MESSAGES.put(LOGIN_PWD_ERROR, "Incorrect user name or password.");
        MESSAGES.put(LOGIN_STEP_INVALID, "The login request has expired. Please log in again.");
        MESSAGES.put(E2EE_INVALID, "The encrypted password could not be read. Please try again.");
        MESSAGES.put(NO_PERMISSION, "You are not allowed to do this.");
        MESSAGES.put(LOGIN_NEW_DEVICE, "Your account is logged in on another device. Log in on this device and log out the other one?");
        MESSAGES.put(LOGIN_OLD_DEVICE, "Your account has been logged in on another device. Please log in again.");
        MESSAGES.put(ACCOUNT_FREEZE, "Your account has been suspended. Please contact your merchant administrator.");
        MESSAGES.put(OTP_FAIL_LOGIN, "Too many incorrect one-time passwords. Please log in again.");
        MESSAGES.put(OTP_FAIL_FORGET, "Too many incorrect one-time passwords. Please start again.");
        MESSAGES.put(OTP_FAIL_REG, "Too many incorrect one-time passwords. Please start the registration again.");
        MESSAGES.put(MOBILE_EXIST, "This mobile number is already registered.");
        MESSAGES.put(BR_EXIST, "This business registration number already has an account. Please register with the account number.");
        MESSAGES.put(CHECK_ID_RETRY, "The identity verification is still in progress. Please try again later.");
        MESSAGES.put(CHECK_IDV_FAILED, "The identity verification failed.");
        MESSAGES.put(FORGET_DATA_OVER_FIVE, "The information was wrong too many times. Please try again tomorrow.");
        MESSAGES.put(USERNAME_EXIST, "This user name is already taken.");
        MESSAGES.put(OTP_INCORRECT, "The one-time password is incorrect.");
        MESSAGES.put(FIO_NOT_BOUND, "Biometric authentication is not set up on this device.");
        MESSAGES.put(FIO_KEY_INVALID, "The biometric set-up has expired. Please start again.");
        MESSAGES.put(FIO_SERVER_ERROR, "Biometric authentication is not available. Please try again later.");
        MESSAGES.put(OTP_EXPIRED, "The one-time password has expired. Please get a new one.");
        MESSAGES.put(OTP_REQUIRED, "Please verify with a one-time password first.");
        MESSAGES.put(OTP_LOCKED, "Too many incorrect one-time passwords. Please get a new one.");
        MESSAGES.put(MOBILE_MISMATCH, "The mobile number does not match the account.");
        MESSAGES.put(ACTIVE_CODE_INVALID, "The activation code is invalid or has been used.");
        MESSAGES.put(USERNAME_INVALID, "The user name must be 6 to 20 letters or digits and start with a letter.");
        MESSAGES.put(PASSWORD_INVALID, "The password must be 6 digits, not all the same and not in sequence, and differ from the current one.");
        MESSAGES.put(PASSWORD_CHECK_REQUIRED, "Please enter your password first.");
        MESSAGES.put(FORGET_DATA_ERROR, "The information does not match our records.");
        MESSAGES.put(ORDER_NOT_FOUND, "The transaction was not found.");
        MESSAGES.put(ORDER_NOT_REFUNDABLE, "This transaction cannot be refunded.");
        MESSAGES.put(REFUND_AMOUNT_INVALID, "The refund amount is invalid or exceeds the refundable amount.");
        MESSAGES.put(AMOUNT_INVALID, "The amount is invalid.");
        MESSAGES.put(CHANNEL_INVALID, "This payment method is not available.");
        MESSAGES.put(OVER_COLLECT_LIMIT, "The amount exceeds the collection limit.");
        MESSAGES.put(REFUND_NOT_FOUND, "The refund application was not found.");
        MESSAGES.put(REFUND_PROCESSED, "The refund application has already been processed.");
        MESSAGES.put(STORE_NOT_FOUND, "The store was not found.");
        MESSAGES.put(TERMINAL_INVALID, "The terminal is not available.");
        MESSAGES.put(CASHIER_NOT_FOUND, "The cashier was not found.");
        MESSAGES.put(LIMIT_INVALID, "The limit is invalid or exceeds the maximum.");
        MESSAGES.put(ACCOUNT_SUSPENDED, "Your smart account is suspended.");
        MESSAGES.put(INSUFFICIENT_BALANCE, "Insufficient balance.");
        MESSAGES.put(OVER_TRANSFER_LIMIT, "The amount exceeds your transfer limit.");
        MESSAGES.put(PAYEE_INVALID, "The payee account is invalid.");
        MESSAGES.put(TRANSFER_NOT_FOUND, "The transfer could not be completed. Please start again.");
        MESSAGES.put(REGISTER_STEP_INVALID, "The registration has expired. Please start again.");
        MESSAGES.put(IDV_PENDING, "Please complete the identity verification first.");
        MESSAGES.put(ACCOUNT_HOLDER_MISMATCH, "The account number does not match the identity document number given.");
        MESSAGES.put(BAD_REQUEST, "The request is incomplete or malformed.");
        MESSAGES.put(NOT_FOUND, "Unknown service.");
        MESSAGES.put(METHOD_NOT_ALLOWED, "Method not allowed.");
        MESSAGES.put(SYSTEM_ERROR, "System busy. Please try again later.");
    }

    static String message(String code) {
        String msg = MESSAGES.get(code);
        return msg == null ? "" : msg;
    }

    /** All error codes with their messages, in a stable order (sysconfig/getSDKErrMsg). */
    static List<String[]> all() {
        List<String[]> list = new ArrayList<>();
        for (Map.Entry<String, String> e : MESSAGES.entrySet()) {
            list.add(new String[]{e.getKey(), e.getValue()});
        }
        return Collections.unmodifiableList(list);
    }

    /** An error answer: result_code + result_msg. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;

        final String code;

        ApiError(String code) {
            this(code, message(code));
        }

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
