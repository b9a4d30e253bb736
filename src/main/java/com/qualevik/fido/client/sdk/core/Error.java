/*
 * Defines the error values the SDK reports. Each Error pairs an integer code with a message text
 * and may also carry the Authenticator it concerns. The shared constants below are built once,
 * when the class is initialised, and each reads its message from the app's string resources
 * through the context held by the SdkState singleton, so that context must be in place before
 * anything first touches Error. An error tied to a particular authenticator is not made by
 * changing a constant: the copy constructor builds a new instance that keeps the constant's code
 * and message and adds the authenticator.
 */
package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fidosdklib.R;

import app.sdk.SdkState;

/**
 * Error codes returned from the FIDO SDK.
 */
public class Error {

    /**
     * Codes run from 0 to 17 and from 160 upward, ending with 255, and some numbers in between
     * (for example 8, 10, 11 and 163) have no constant here. Each message is resolved from
     * resources only once, at class initialisation, so it follows the locale active at that moment
     * and is not refreshed if the locale later changes.
     */
    public static Error NO_ERROR = new Error(0, SdkState.getInstance().getContext().getString(R.string.uaf_error_none));
    public static Error WAIT_USER_ACTION = new Error(1,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_wait_user_action));
    public static Error INSECURE_TRANSPORT = new Error(2,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_insecure_transport));
    public static Error USER_CANCELLED = new Error(3,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_user_cancelled));
    public static Error UNSUPPORTED_VERSION = new Error(4,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_unsupported_version));
    public static Error NO_SUITABLE_AUTHENTICATOR = new Error(5,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_no_suitable_authenticator));
    public static Error PROTOCOL_ERROR = new Error(6,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_protocol));
    public static Error UNTRUSTED_FACET_ID = new Error(7,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_untrusted_facet_id));
    public static Error KEY_DISAPPEARED_PERMANENTLY = new Error(9,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_key_disappeared_permanently));
    public static Error AUTHENTICATOR_ACCESS_DENIED = new Error(12,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_authenticator_access_denied));
    public static Error INVALID_TRANSACTION_CONTENT = new Error(13,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_invalid_transaction_content));
    public static Error USER_NOT_RESPONSIVE = new Error(14,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_user_not_responsive));
    public static Error INSUFFICIENT_AUTHENTICATOR_RESOURCES = new Error(15,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_insufficient_authenticator_resources));
    public static Error USER_LOCKOUT = new Error(16,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_user_lockout));
    public static Error USER_NOT_ENROLLED = new Error(17,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_user_not_enrolled));
    public static Error SDK_NOT_INITIALISED = new Error(160,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_sdk_not_initialized));
    public static Error SDK_ALREADY_INITIALISED = new Error(161, SdkState.getInstance().getContext().getString(
                    R.string.uaf_error_sdk_already_initialized));
    public static Error FIDO_UAF_CLIENT_NOT_FOUND = new Error(162, SdkState.getInstance().getContext().getString(
                    R.string.uaf_error_client_not_found));
    public static Error INVALID_USER_ACCOUNT_CHOSEN = new Error(164, SdkState.getInstance().getContext().getString(
            R.string.uaf_error_invalid_user_account_chosen));
    public static Error SDK_INITIALISING = new Error(167,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_sdk_initializing));
    public static Error ADOS_COMPATIBILITY_ERROR = new Error(168,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_ados_compatibility));
    public static Error BACKUP_AUTHENTICATOR_CHOSEN = new Error(169,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_backup_authenticator_chosen));
    public static Error SIGNATURE_FAILURE = new Error(170,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_signature_failure));
    public static Error USER_NOT_AUTHENTICATED = new Error(171,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_user_not_authenticated));
    public static Error VERIFICATION_FAILED = new Error(172,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_verification_failed));
    public static Error ENROL_FAILED = new Error(173,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_enrol_failed));
    public static Error AUTHENTICATOR_NOT_SUPPORTED_ON_SERVER = new Error(174,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_authenticator_not_supported_on_server));
    public static Error USER_LOCKED_ON_SERVER = new Error(175,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_user_locked_on_server));
    public static Error LICENSE_NOT_VERIFIED = new Error(176,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_license_not_verified));
    public static Error LICENSE_EXPIRED = new Error(177,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_license_expired));
    public static Error LICENSE_NO_AUTHENTICATORS = new Error(178,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_license_no_authenticators));
    public static Error APP_CAN_BE_DEBUGGED = new Error(179,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_app_can_be_debugged));
    public static Error APP_RUNNING_IN_AN_EMULATOR = new Error(180,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_app_running_in_an_emulator));
    public static Error DEVICE_ROOTED = new Error(181,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_device_rooted));
    public static Error UNEXPECTED_ERROR = new Error(255,
            SdkState.getInstance().getContext().getString(R.string.uaf_error_unexpected));

    /**
     * The code is what identifies the error. Because equals is not overridden, a copy made with
     * the copy constructor is a different object from its constant, so callers that compare errors
     * should compare getCode() values rather than references.
     */
    private int code;
    private String message;
    /**
     * Stays null for every Error built with the code-and-message constructor, including all the
     * constants above; only the copy constructor sets it.
     */
    private Authenticator authenticator;

    /**
     * Method to construct the error.
     * @param code The error code.
     * @param message A textual representation of the error.
     */
    public Error(final int code, final String message) {
        this.code = code;
        // The message is stored as given. The constants pass resource text, but app code may build
        // an Error with any code and text, and these need not match a constant.
        this.message = message;
    }

    /**
     * Method to get optional Authenticator associated with this error.
     * @return The Authenticator associated with the error.
     */
    public Authenticator getAuthenticator() { return authenticator; }

    /**
     * Method to get the error code.
     * @return The error code.
     */
    public int getCode() {
        return code;
    }

    /**
     * Method to get the error message.
     * @return A textual representation of the error.
     */
    public String getMessage() {
        // Returns the text fixed when the error was created, and copies return the same string as
        // their source.
        return message;
    }

    @Override
    public String toString() {
        // For USER_CANCELLED this yields "Code: 3, Message: " followed by the text of its resource
        // string, and the authenticator is not included.
        return "Code: " + code + ", Message: " + message;
    }

    /**
     * Method to construct a copy of an error associated with an Authenticator.
     * @param error The error to copy the code and message from.
     * @param authenticator The Authenticator associated with the error.
     */
    public Error(Error error, Authenticator authenticator) {
        // Reads the source error's fields directly, so a null source throws a NullPointerException
        // here. The source is left unchanged, which keeps a shared constant such as USER_LOCKOUT
        // (16) usable by every caller while this copy carries the authenticator.
        this.code = error.code;
        this.message = error.message;
        this.authenticator = authenticator;
    }
}
