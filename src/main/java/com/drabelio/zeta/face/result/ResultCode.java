/*
 * Catalogue of outcomes, each pairing a category string (SUCCESS, CANCEL or FAIL) with a numeric
 * error code and a message. Lookups by number scan the constants in declaration order and return
 * the first match. Unknown numbers give FAILForUnTrackError or an empty string. The fields are
 * public and mutable on shared enum constants, so any change made at run time is seen process-wide
 * until resetCancelCodes restores the cancel entries from the ResultCodes numbers.
 */
package com.drabelio.zeta.face.result;

public enum ResultCode {
    Success("SUCCESS", 10000, "success"),
    CancelFaceFromExitDialog("CANCEL", 21000, "cancelled from titlebar"),
    CancelDocFromExitDialog("CANCEL", 61000, "cancelled from titlebar"),
    CancelDocFromSystemInterupt("CANCEL", 62000, "cancelled from system interrupt"),
    CancelDocFromTimout("CANCEL", 63000, "cancelled from timeout"),
    CancelForInteruptResume("CANCEL", 22000, "cancelled from interrupt dialog"),
    CancelForTimout("CANCEL", 23000, "cancelled from timeout dialog"),
    CancelForNoPermission("CANCEL", 24000, "without camera permission, user select quit"),
    /**
     * Shares 21000 with CancelFaceFromExitDialog, which is declared first, so number lookups of
     * 21000 reach that constant and its message first.
     */
    CancelFromTitleBarImmediately("CANCEL", 21000, "cancelled from titlebar immediately"),
    FAILForContextNull("FAIL", 31001, "context is null"),
    FAILForConfigNull("FAIL", 31002, "face config is null"),
    FAILForLocaleError("FAIL", 31006, "locale setting failed, the locale don't match the uiconfig file"),
    FAILForUiConfigError("FAIL", 31007, "ui config setting failed"),
    FAILForLivenessNullError("FAIL", 31008, "Please define liveness action"),
    /**
     * The message holds a ${0} marker that getMessage returns unchanged, so any substitution is
     * left to the caller.
     */
    FAILForParamError("FAIL", 31009, "param ${0} setting failed"),
    FAILForBioError("FAIL", 31010, "bio service manager is error"),
    FAILForReachTryLimit("FAIL", 32004, "fail for reach the retry limit "),
    FAILForCameraOpenError("FAIL", 33001, "camera open failed"),
    FAILForLivenessError("FAIL", 34001, "liveness failed"),
    FAILForInitToygerError("FAIL", 34002, "init algorithm failed"),
    FAILForLoadModelError("FAIL", 34003, "load the algorithm model failed"),
    FAILForModelReadError("FAIL", 34004, "read the algorithm model error"),
    FAILForLoadModelNULL("FAIL", 34005, "read the algorithm model, but is null."),
    FAILForLicenseError("FAIL", 50001, "license load error"),
    FAILForLicensePkgError("FAIL", 50002, "package name mismatch"),
    FAILForLicenseExpiredError("FAIL", 50003, "license expired"),
    FAILForLicenseEncrptKeyError("FAIL", 50004, "license encrypt key error"),
    FAILForLicenseKeyError("FAIL", 50005, "license key signed error"),
    FAILForConfigError("FAIL", 50006, "securityConfig illegal"),
    FAILForEncrptSecureDataError("FAIL", 50007, "encrypt secureData error"),
    /**
     * Fallback that fromErrorCode returns for any unmatched number; its own code, 60000, also maps
     * back to it.
     */
    FAILForUnTrackError("FAIL", 60000, "unChecked errorCode");

    public String code;

    /**
     * Read by fromErrorCode, getMessage and getCode, and assignable at run time.
     */
    public int errorCode;

    public String message;

    private ResultCode(String code, int errorCode, String message) {
        this.code = code;
        this.errorCode = errorCode;
        this.message = message;
    }

    /**
     * For example, 34002 returns FAILForInitToygerError, while 12345 matches nothing and yields
     * FAILForUnTrackError rather than null.
     */
    public static ResultCode fromErrorCode(int errorCode) {
        ResultCode[] arrayOfResultCode = values();
        for (int i = 0; i < arrayOfResultCode.length; i++) {
            if (errorCode == (arrayOfResultCode[i]).errorCode)
                return arrayOfResultCode[i];
        }
        return FAILForUnTrackError;
    }

    /**
     * Restores the numbers and messages of six cancel constants to their declared values.
     * CancelForNoPermission and CancelFromTitleBarImmediately are not touched, so changes to those
     * two persist.
     */
    public static void resetCancelCodes() {
        CancelFaceFromExitDialog.errorCode = ResultCodes.CANCEL_FACE_FROM_EXIT_DIALOG;
        CancelFaceFromExitDialog.message = "cancelled from titlebar";
        CancelDocFromExitDialog.errorCode = ResultCodes.CANCEL_DOC_FROM_EXIT_DIALOG;
        CancelDocFromExitDialog.message = "cancelled from titlebar";
        CancelForTimout.errorCode = ResultCodes.CANCEL_FOR_TIMEOUT;
        CancelForTimout.message = "cancelled from timeout dialog";
        CancelForInteruptResume.errorCode = ResultCodes.CANCEL_FOR_INTERUPT_RESUME;
        CancelForInteruptResume.message = "cancelled from interrupt dialog";
        CancelDocFromTimout.errorCode = ResultCodes.CANCEL_DOC_FROM_TIMEOUT;
        CancelDocFromTimout.message = "cancelled from timeout";
        CancelDocFromSystemInterupt.errorCode = ResultCodes.CANCEL_DOC_FROM_SYSTEM_INTERUPT;
        CancelDocFromSystemInterupt.message = "cancelled from system interrupt";
    }

    /**
     * Unlike fromErrorCode, an unmatched number yields an empty string here instead of the
     * fallback constant's message.
     */
    public static String getMessage(int errorCode) {
        ResultCode[] arrayOfResultCode = values();
        for (int i = 0; i < arrayOfResultCode.length; i++) {
            if (errorCode == (arrayOfResultCode[i]).errorCode)
                return (arrayOfResultCode[i]).message;
        }
        return "";
    }

    /**
     * Returns the category string of the first matching constant, for example "CANCEL" for 22000
     * and "FAIL" for 33001, or an empty string when none matches.
     */
    public static String getCode(int errorCode) {
        ResultCode[] arrayOfResultCode = values();
        for (int i = 0; i < arrayOfResultCode.length; i++) {
            if (errorCode == (arrayOfResultCode[i]).errorCode)
                return (arrayOfResultCode[i]).code;
        }
        return "";
    }

    /**
     * Plain int copies of the declared numbers, used by resetCancelCodes; there is no entry for
     * 10000, for 60000 or for the second 21000 constant.
     */
    public static class ResultCodes {
        public static final int CANCEL_FACE_FROM_EXIT_DIALOG = 21000;
        public static final int CANCEL_DOC_FROM_EXIT_DIALOG = 61000;
        public static final int CANCEL_DOC_FROM_SYSTEM_INTERUPT = 62000;
        public static final int CANCEL_DOC_FROM_TIMEOUT = 63000;
        public static final int CANCEL_FOR_INTERUPT_RESUME = 22000;
        public static final int CANCEL_FOR_TIMEOUT = 23000;
        public static final int CANCEL_FOR_NO_PERMISSION = 24000;

        public static final int FAIL_FOR_CONTEXT_NULL = 31001;
        public static final int FAIL_FOR_CONFIG_NULL = 31002;
        public static final int FAIL_FOR_LOCALE_ERROR = 31006;
        public static final int FAIL_FOR_UI_CONFIG_ERROR = 31007;
        public static final int FAIL_FOR_LIVENESS_NULL_ERROR = 31008;
        public static final int FAIL_FOR_PARAM_ERROR = 31009;
        public static final int FAIL_FOR_BIO_ERROR = 31010;
        public static final int FAIL_FOR_REACH_TRY_LIMIT = 32004;
        public static final int FAIL_FOR_CAMERA_OPEN_ERROR = 33001;
        public static final int FAIL_FOR_LIVENESS_ERROR = 34001;
        public static final int FAIL_FOR_INIT_TOYGER_ERROR = 34002;
        public static final int FAIL_FOR_LOAD_MODEL_ERROR = 34003;
        public static final int FAIL_FOR_MODEL_READ_ERROR = 34004;
        public static final int FAIL_FOR_LOAD_MODEL_NULL = 34005;
        public static final int FAIL_FOR_LICENSE_ERROR = 50001;
        public static final int FAIL_FOR_LICENSE_PKG_ERROR = 50002;
        public static final int FAIL_FOR_LICENSE_EXPIRED_ERROR = 50003;
        public static final int FAIL_FOR_LICENSE_ENCRPT_KEY_ERROR = 50004;
        public static final int FAIL_FOR_LICENSE_KEY_ERROR = 50005;
        public static final int FAIL_FOR_CONFIG_ERROR = 50006;
        public static final int FAIL_FOR_ENCRPT_SECURE_DATA_ERROR = 50007;
    }
}
