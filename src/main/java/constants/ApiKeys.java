package constants;

/**
 * JSON field names of the request bodies sent to the wallet server.
 * The values are the server contract (the backend stand-in in stubs/bankserver reads the same constants).
 */
public final class ApiKeys {

    private ApiKeys() {
    }

    // login, session, security
    public static final String ACCOUNT = "account";
    public static final String ACCOUNT_TYPE = "accountType";
    public static final String ACTION = "action";
    public static final String ACTION_TYPE = "actionType";
    public static final String ACTIVE_CODE = "activeCode";
    public static final String APP_PUBLIC_KEY = "appPublicKey";
    public static final String CREDENTIAL = "credential";
    public static final String LOGIN_TOKEN = "loginToken";
    public static final String SESSION_ID = "sessionId";
    public static final String PIN = "pin";
    public static final String PASSWORD = "password";
    public static final String CONFIRM_PASSWORD = "confirmPassword";
    public static final String OLD_PASSWORD = "oldPassword";
    public static final String NEW_PASSWORD = "newPassword";
    public static final String PASSCODE = "passcode";
    public static final String WALLET_ID = "walletId";
    public static final String USER_ID = "userId";
    public static final String USER_NAME = "userName";
    public static final String USERNAME = "username";
    public static final String MOBILE = "mobile";
    public static final String TYPE = "type";
    public static final String KEY = "key";
    public static final String LANG = "lang";
    public static final String RESPONSE_DATA = "responseData";

    // image verify code
    public static final String CODE_TYPE = "codeType";
    public static final String CODE_LENGTH = "codeLength";
    public static final String CODE_TIMEOUT = "codeTimeout";
    public static final String VERIFY_CODE = "verifyCode";

    // forgot password
    public static final String CHECK_METHOD = "checkMethod";
    public static final String ANSWER = "answer";

    // OTP and FIO
    public static final String OTP = "otp";
    public static final String OTP_MOBILE = "otpMobile";
    public static final String OTP_TYPE = "otpType";
    public static final String FIO_ID = "fioId";
    public static final String FIO_REG_ID = "fioRegId";

    // settings
    public static final String ACTIVITY_ID = "activityId";
    public static final String NOTIFY_SWITCHES = "notifySwitches";
    public static final String PAY_CHANNELS = "payChannels";
    public static final String RATING = "rating";
    public static final String COMMENT = "comment";

    // collect, records, refund
    public static final String QR_CODE_ID = "qrCodeId";
    public static final String AMOUNT = "amount";
    public static final String PAYMENT_TYPE = "paymentType";
    public static final String ORDER_NO = "orderNo";
    public static final String REFUND_AMOUNT = "refundAmount";
    public static final String REFUND_ORDER_ID = "refundOrderId";
    public static final String REFUND_REASON = "refundReason";
    public static final String KEY_MERCHANT_ID = "merchantId";
    public static final String KEY_KEYWORD = "keyword";
    public static final String KEY_BEGIN_TIME = "beginTime";
    public static final String KEY_END_TIME = "endTime";
    public static final String KEY_REFUND_ID = "refundId";
    public static final String KEY_REMARK = "remark";
    public static final String KEY_SWITCH_STATUS = "switchStatus";

    // transfer
    public static final String REGION = "region";
    public static final String TO_ACCOUNT = "toAccount";
    public static final String TO_NAME = "toName";
    public static final String TRANSFER_AMOUNT = "transferAmount";
    public static final String TRANSFER_TYPE = "transferType";
    public static final String BANK_TYPE = "bankType";
    public static final String BANK_NAME = "bankName";
    public static final String REFERENCE = "reference";
    public static final String POSTSCRIPT = "postscript";
    public static final String IS_QRCODE = "isQrcode";
    public static final String SCR_REF_NO = "scrRefNo";
    public static final String PAGE_SIZE = "pageSize";

    // cashier management
    public static final String adminId = "adminId";
    public static final String adminType = "ADMCASHIER";
    public static final String userType = "userType";
    public static final String userName = "userName";
    public static final String cashierId = "cashierId";
    public static final String bindCode = "bindCode";
    public static final String pin = "pin";
    public static final String storeId = "storeId";
    public static final String storeCode = "storeCode";
    public static final String roleList = "roleList";

    // merchant registration
    public static final String MERCHANT_ID = "merchantId";
    public static final String INFO_VALUE = "infoValue";
    public static final String IDV_VALUE = "idvValue";
    public static final String FRP_JNL_NO = "frpJnlNo";
    public static final String FRP_SEQ_NUM = "frpSeqNum";
    public static final String CERT_TYPE = "certType";
    public static final String CERT_NO = "certNo";
    public static final String CHINESE_NAME = "chineseName";
    public static final String ENGLISH_NAME = "englishName";
    public static final String BIRTHDAY = "birthday";
    // OCR of the identity card (ocr.OcrInfoRequest, ocr.IdvImageUploadRequest)
    public static final String OCR_VERSION = "ocrVersion";
    public static final String ID_TYPE = "idType";
    public static final String ID_NAME = "idName";
    public static final String ID_NO = "idNo";
    public static final String FC_TOKEN = "fcToken";
    public static final String TID = "tid";
    public static final String FRONT_IMAGE_ID = "frontImageId";
    public static final String FILE_URI = "fileUri";
    public static final String ENTITY_ID = "entityId";
    public static final String SEX = "sex";
    public static final String NATIONAL_CODE = "nationalCode";
    public static final String ISSUE_DATE = "issueDate";
    public static final String PHONE = "phone";
    public static final String PHONE_NUMBER = "phoneNumber";
    public static final String EMAIL = "email";
    public static final String HK_ID = "hkId";
    public static final String ID_NUMBER = "idNumber";
    public static final String BR_NO = "brNo";
    public static final String COMPANY_NAME_EN = "companyNameEn";
    public static final String CATEGORY_CODE = "categoryCode";
    public static final String INDUSTRY_NATURE_CODE = "industryNatureCode";
    public static final String SUPPLIER_REGION_CODE = "supplierRegionCode";
    public static final String SUPPLIER_REGION_CODE_OPTIONAL = "supplierRegionCodeOptional";
    public static final String BUYER_REGION_CODE = "buyerRegionCode";
    public static final String BUYER_REGION_CODE_OPTIONAL = "buyerRegionCodeOptional";
    public static final String ANNUAL_TURNOVER_CODE = "annualTurnoverCode";
    public static final String PEOPLE_CODE = "peopleCode";
    public static final String ESTIMATED_ANNUAL_AMOUNT_CODE = "estimatedAnnualAmountCode";
    public static final String ESTIMATED_TRANSACTIONS_CODE = "estimatedTransactionsCode";
    public static final String MAIN_PAYMENT_CODE = "mainPaymentCode";
    public static final String MAIN_PAYMENT_FLAVOR_CODE = "mainPaymentFlavorCode";
    public static final String REGISTER_AREA = "registerArea";
    public static final String REGISTER_STREET = "registerStreet";
    public static final String REGISTER_FLOOR = "registerFloor";
    public static final String REGISTER_ROOM = "registerRoom";
    public static final String BUSINESS_AREA = "businessArea";
    public static final String BUSINESS_STREET = "businessStreet";
    public static final String BUSINESS_FLOOR = "businessFloor";
    public static final String BUSINESS_ROOM = "businessRoom";
    public static final String CONTACT_AREA = "contactArea";
    public static final String CONTACT_STREET = "contactStreet";
    public static final String CONTACT_FLOOR = "contactFloor";
    public static final String CONTACT_ROOM = "contactRoom";
    public static final String BANK_NAME_CN = "bankNameCn";
    public static final String BANK_NAME_EN = "bankNameEn";

    /** Transaction record queries (pay/queryHistoryRecord, txn/actionTxnHistEnquiry, pay/queryRecord). */
    public static final class RecordKeys {
        private RecordKeys() {
        }

        public static final String TYPE = "type";
        public static final String STATUS = "status";
        public static final String START_TIME = "startTime";
        public static final String END_TIME = "endTime";
        public static final String PAGE_NO = "pageNo";
        public static final String ORDER_NO = "orderNo";
        public static final String KEYWORD = "keyword";
    }

    /** Transaction detail (txn/actionTxnHistItem). */
    public static final class TxnKeys {
        private TxnKeys() {
        }

        public static final String TXN_ID = "txnId";
        public static final String TXN_NO = "txnNo";
        public static final String ACTION = "action";
    }
}
