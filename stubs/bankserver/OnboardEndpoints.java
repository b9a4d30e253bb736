package bankserver;

// Stand-in for the bank's wallet server (https://wallet.example/): forgot password / user name and merchant
// registration. Both run in a step of the device (BankState.DeviceStep) before any log-in: forgot ends with
// login/activeSetPwd, ACTION_TYPE "F" (Endpoints), registration with register/setPasscode, after the bank's identity review
// (register/checkIDV) passed: the new merchant admin logs in with the user name and password set. The account forms
// (register/initBRInfo type 1 / 3) end at once: the new merchant admin is activated by the code sent to its mobile.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;
import java.util.Map;

import cn.midelor.bocbill.support.entity.ForgetPwdQuestionFormatEntity;
import constants.ApiKeys;

final class OnboardEndpoints {

    private static final int FORGOT_MAX_FAILURES = 5;
    /** Forgot-password questions: id, question, answer type (ForgetPwdQuestionEntity.TYPE_ITEM_*), format type. */
    private static final String[][] QUESTIONS = {
            {"Q1", "What is the name of your first shop?", "TEXT", "TEXT"},
            {"Q2", "What is your date of birth?", "DATE", "DATE"},
    };
    private static final String[][] CATEGORIES = {
            {"companyCategory", "01", "Sole proprietorship", "02", "Partnership", "03", "Limited company"},
            {"yearTurnover", "01", "Below HKD 1M", "02", "HKD 1M - 10M", "03", "Above HKD 10M"},
            {"employeesNumber", "01", "1 - 10", "02", "11 - 50", "03", "Above 50"},
            {"buyerCountryLocation", "HK", "Hong Kong", "MO", "Macao", "CN", "Chinese Mainland"},
            {"supplierCountryLocation", "HK", "Hong Kong", "MO", "Macao", "CN", "Chinese Mainland"},
            {"transationTurnover", "01", "Below HKD 100K", "02", "HKD 100K - 1M", "03", "Above HKD 1M"},
            {"transationNumber", "01", "Below 100", "02", "100 - 1000", "03", "Above 1000"},
            {"paymentType", "01", "Goods", "02", "Services"},
            {"paymentChannel", "ALP", "Alipay", "WXP", "WeChat Pay", "FPS", "FPS"},
    };
    private static final String[][] BUSINESS_ITEMS = {
            {"F", "Food and beverage", "F01", "Restaurant", "F02", "Cafe and tea house", "F03", "Bakery"},
            {"R", "Retail", "R01", "Clothing", "R02", "Electronics", "R03", "Convenience store"},
            {"S", "Services", "S01", "Beauty and wellness", "S02", "Education", "S03", "Repair"},
    };

    private final Endpoints core;
    private final BankState state;

    OnboardEndpoints(Endpoints core, BankState state) {
        this.core = core;
        this.state = state;
        core.add("forgot/forgotCheck", this::forgotCheck);
        core.add("forgot/forgotFlowCheck", this::forgotFlowCheck);
        core.add("forgot/forgotQuesAnswer", this::forgotQuesAnswer);
        core.add("forgot/confirmMobile", this::confirmMobile);
        core.add("sysconfig/getRegItem", this::regItems);
        core.add("errorLimit/applyParamCheck", this::applyParamCheck);
        core.add("register/checkAppCustomerInfo", this::customerInfo);
        core.add("register/initCustomerInfo", this::initCustomerInfo);
        core.add("register/confirmCustomerInfo", this::confirmCustomerInfo);
        core.add("register/initBRInfo", this::brInfo);
        core.add("register/uploadImage", this::uploadImage);
        core.add("register/getTxnId", this::txnId);
        core.add("register/getVssToken", this::vssToken);
        core.add("register/checkIDV", this::checkIdv);
        core.add("register/ocrInfo", this::ocrInfo);
        core.add("register/idvImage", this::idvImage);
        core.add("register/setPasscode", this::setPasscode);
        core.addPath("ewallet/api/register/checkFrpResult", this::checkFrpResult);
        core.addPath("ewallet/api/register/checkFRPRetry", this::checkFrpRetry);
    }

    // ---- forgot password / user name ---------------------------------------------------------------

    /** Failures of the device today; FORGOT_MAX_FAILURES wrong answers close forgot-password until tomorrow. */
    private long[] failures(String deviceId) {
        String today = Endpoints.time(System.currentTimeMillis(), "yyyyMMdd");
        long[] f = state.forgotFailures.get(deviceId);
        if (f == null || f[1] != Long.parseLong(today)) {
            f = new long[]{0, Long.parseLong(today)};
            state.forgotFailures.put(deviceId, f);
        }
        return f;
    }

    private void checkNotBlocked(String deviceId) throws Codes.ApiError {
        if (failures(deviceId)[0] >= FORGOT_MAX_FAILURES) {
            throw new Codes.ApiError(Codes.FORGET_DATA_OVER_FIVE);
        }
    }

    private Codes.ApiError wrongData(String deviceId) {
        long[] f = failures(deviceId);
        f[0]++;
        state.deviceSteps.remove(deviceId);
        return new Codes.ApiError(f[0] >= FORGOT_MAX_FAILURES ? Codes.FORGET_DATA_OVER_FIVE : Codes.FORGET_DATA_ERROR);
    }

    /** Whether this device may still use forgot password today. */
    private JsonElement forgotCheck(Endpoints.Call call) throws Codes.ApiError {
        checkNotBlocked(Endpoints.requireDevice(call));
        return null;
    }

    /**
     * TYPE "F", ACCOUNT, MOBILE, CHECK_METHOD "USERNAME": the account and its mobile must match. Answers the security
     * questions to ask, or (none set) the number the OTP goes to. A person whose identity document the bank holds
     * (certNo) must pass the identity check (eKYC) before the OTP.
     */
    private JsonElement forgotFlowCheck(Endpoints.Call call) throws Codes.ApiError {
        String deviceId = Endpoints.requireDevice(call);
        checkNotBlocked(deviceId);
        BankState.User user = state.findLoginUser(call.field(ApiKeys.ACCOUNT));
        if (user == null || !BankState.sameMobile(user.mobile, call.field(ApiKeys.MOBILE)) || !"F".equals(call.field(ApiKeys.TYPE))) {
            throw wrongData(deviceId);
        }
        BankState.DeviceStep step = core.newDeviceStep(deviceId, Endpoints.STEP_FORGOT, user);
        step.identified = user.questions.isEmpty() && user.certNo == null;
        JsonArray questions = new JsonArray();
        for (String[] q : QUESTIONS) {
            if (user.questions.containsKey(q[0])) {
                JsonObject format = Endpoints.json("type", q[3], "dateType", "DATE".equals(q[3]) ? ForgetPwdQuestionFormatEntity.DATE_TYPE_DAY : null,
                        "length", "DATE".equals(q[3]) ? 10 : 30, "min", 1, "max", "DATE".equals(q[3]) ? 10 : 30);
                questions.add(Endpoints.json("id", q[0], "queInfo", q[1], "queAnswerType", q[2], "queAnswerFormatBean", format));
            }
        }
        return Endpoints.json("checkMethod", call.field(ApiKeys.CHECK_METHOD), "mobile", user.mobile,
                "validatioinQuestionDtos", questions);
    }

    /**
     * ACCOUNT, ANSWER = JSON {question id: answer}: all questions of the step's user answered right. eKYC "1": the
     * person's identity document is on file and the identity check comes before the OTP.
     */
    private JsonElement forgotQuesAnswer(Endpoints.Call call) throws Codes.ApiError {
        String deviceId = Endpoints.requireDevice(call);
        checkNotBlocked(deviceId);
        BankState.DeviceStep step = core.deviceStep(deviceId, Endpoints.STEP_FORGOT);
        BankState.User user = state.users.get(step.userId);
        if (state.findLoginUser(call.field(ApiKeys.ACCOUNT)) != user) {
            throw new Codes.ApiError(Codes.LOGIN_STEP_INVALID);
        }
        JsonObject answers;
        try {
            answers = JsonParser.parseString(call.field(ApiKeys.ANSWER)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        for (Map.Entry<String, String> q : user.questions.entrySet()) {
            String given = Endpoints.str(answers, q.getKey());
            if (given == null || !given.trim().equalsIgnoreCase(q.getValue())) {
                throw wrongData(deviceId);
            }
        }
        step.identified = user.certNo == null;
        return Endpoints.json("mobile", user.mobile, "eKYC", user.certNo == null ? "0" : "1");
    }

    /**
     * VERIFY_CODE (image code of the device) and either MOBILE (+ USERNAME; forgot user name) or CHECK_METHOD
     * "USERNAME" + ACCOUNT: identifies the person; the OTP then goes to its mobile.
     */
    private JsonElement confirmMobile(Endpoints.Call call) throws Codes.ApiError {
        String deviceId = Endpoints.requireDevice(call);
        checkNotBlocked(deviceId);
        core.checkCaptcha(deviceId, call.field(ApiKeys.VERIFY_CODE));
        BankState.User user = null;
        if ("USERNAME".equals(call.field(ApiKeys.CHECK_METHOD))) {
            user = state.findLoginUser(call.field(ApiKeys.ACCOUNT));
        } else {
            String mobile = call.field(ApiKeys.MOBILE);
            for (BankState.User u : state.users.values()) {
                if (u.canLogIn && BankState.sameMobile(u.mobile, mobile)) {
                    user = u;
                }
            }
        }
        if (user == null) {
            throw wrongData(deviceId);
        }
        BankState.DeviceStep step = core.newDeviceStep(deviceId, Endpoints.STEP_FORGOT, user);
        step.identified = user.certNo == null;
        if (!"USERNAME".equals(call.field(ApiKeys.CHECK_METHOD))) {
            step.data.put(Endpoints.FORGOT_USER_NAME, user.userId);
        }
        return Endpoints.json("mobile", user.mobile, "eKYC", user.certNo == null ? "0" : "1");
    }

    // ---- registration ------------------------------------------------------------------------------

    private JsonElement regItems(Endpoints.Call call) {
        JsonArray busi = new JsonArray();
        for (String[] b : BUSINESS_ITEMS) {
            JsonArray sub = new JsonArray();
            for (int i = 2; i + 1 < b.length; i += 2) {
                sub.add(Endpoints.json("level", 2, "itemCode", b[i], "basicCode", b[0], "displayName", b[i + 1]));
            }
            busi.add(Endpoints.json("level", 1, "itemCode", b[0], "basicCode", b[0], "displayName", b[1], "subList", sub));
        }
        JsonObject other = new JsonObject();
        for (String[] c : CATEGORIES) {
            JsonArray items = new JsonArray();
            for (int i = 1; i + 1 < c.length; i += 2) {
                items.add(Endpoints.json("code", c[i], "name", c[i + 1]));
            }
            other.add(c[0], items);
        }
        return Endpoints.json("regBusiItmes", busi, "regItemOth", other);
    }

    /** type: whether the device may still try this registration check (the same daily limit as forgot password). */
    private JsonElement applyParamCheck(Endpoints.Call call) throws Codes.ApiError {
        String deviceId = Endpoints.requireDevice(call);
        if (Endpoints.isEmpty(call.field("type"))) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        checkNotBlocked(deviceId);
        return null;
    }

    private BankState.DeviceStep registration(Endpoints.Call call) throws Codes.ApiError {
        return core.deviceStep(Endpoints.requireDevice(call), Endpoints.STEP_REGISTER);
    }

    /**
     * The applicant's personal data: ENGLISH_NAME, CERT_TYPE, CERT_NO, PHONE (the number given at register/initBRInfo),
     * EMAIL, ... ACTION (the app's "V").
     */
    private JsonElement customerInfo(Endpoints.Call call) throws Codes.ApiError {
        BankState.DeviceStep step = registration(call);
        // a business registration's applicant is identified by the passed identity check (its card picture is on file)
        boolean identified = step.data.get("txnId") != null && idvserver.IdvServer.card(step.data.get("txnId")) != null;
        String email = call.field(ApiKeys.EMAIL);
        String phone = call.field(ApiKeys.PHONE);
        // (no text is read from the checked card, so the identified applicant's name and number may be empty)
        if ((!identified && (Endpoints.isEmpty(call.field(ApiKeys.ENGLISH_NAME)) || Endpoints.isEmpty(call.field(ApiKeys.CERT_NO))))
                || Endpoints.isEmpty(call.field(ApiKeys.CERT_TYPE))
                || (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        if (!Endpoints.isEmpty(phone) && !BankState.sameMobile(phone, step.mobile)) {
            throw new Codes.ApiError(Codes.MOBILE_MISMATCH);
        }
        for (String key : new String[]{ApiKeys.ENGLISH_NAME, ApiKeys.CHINESE_NAME, ApiKeys.CERT_TYPE, ApiKeys.CERT_NO,
                ApiKeys.BIRTHDAY, ApiKeys.SEX, ApiKeys.NATIONAL_CODE, ApiKeys.ISSUE_DATE, ApiKeys.EMAIL}) {
            String v = call.field(key);
            if (v != null) {
                step.data.put(key, v.trim());
            }
        }
        return null;
    }

    /** INFO_VALUE: further applicant data (e.g. tax residency), kept with the application. */
    private JsonElement initCustomerInfo(Endpoints.Call call) throws Codes.ApiError {
        BankState.DeviceStep step = registration(call);
        String value = call.field(ApiKeys.INFO_VALUE);
        if (Endpoints.isEmpty(value)) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        step.data.put(ApiKeys.INFO_VALUE, value);
        if (!"passed".equals(step.data.get("idv"))) {
            throw new Codes.ApiError(Codes.CHECK_ID_RETRY); // the application goes to the identity review (register/checkIDV)
        }
        return null;
    }

    /** ACTION: the applicant confirms the data given (personal data must be there). */
    private JsonElement confirmCustomerInfo(Endpoints.Call call) throws Codes.ApiError {
        BankState.DeviceStep step = registration(call);
        if (!step.data.containsKey(ApiKeys.CERT_NO) || Endpoints.isEmpty(call.field(ApiKeys.ACTION))) {
            throw new Codes.ApiError(Codes.REGISTER_STEP_INVALID);
        }
        step.data.put("confirmed", call.field(ApiKeys.ACTION));
        return null;
    }

    /**
     * type 1 / 3 (BR_NO, HK_ID or ID_NUMBER, PHONE) or 2 (company details): the business of the application. Types 1
     * and 3 end it: the merchant admin's activation code goes to PHONE by SMS (login/checkActiveCode takes it).
     */
    private JsonElement brInfo(Endpoints.Call call) throws Codes.ApiError {
        String type = call.field("type");
        String brNo = call.field(ApiKeys.BR_NO);
        if (type == null || !type.matches("[123]") || brNo == null || !brNo.trim().matches("[0-9A-Za-z]{8,16}")) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        if ("2".equals(type) && state.registeredBrNos.contains(brNo.trim())) {
            throw new Codes.ApiError(Codes.BR_EXIST);
        }
        if ("2".equals(type) && (Endpoints.isEmpty(call.field(ApiKeys.COMPANY_NAME_EN)) || Endpoints.isEmpty(call.field(ApiKeys.CATEGORY_CODE)))) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        if (!"2".equals(type)) {
            // the account forms send the picture code typed (MERCHANT_ID)
            core.checkCaptcha(call.deviceId(), call.field(ApiKeys.MERCHANT_ID));
            // BR_NO is then the BOCHK account: held by the HKID holder (1) or by the company of the BR (3; the BR number
            // is the first 8 characters of the full number the form takes)
            String holder = state.bankAccounts.get(brNo.trim());
            String id = "1".equals(type) ? call.field(ApiKeys.HK_ID) : call.field(ApiKeys.ID_NUMBER);
            if (holder == null || id == null || !("1".equals(type) ? id.trim().equalsIgnoreCase(holder) : id.trim().startsWith(holder))) {
                throw new Codes.ApiError(Codes.ACCOUNT_HOLDER_MISMATCH);
            }
        }
        BankState.DeviceStep step = openRegistration(call);
        for (Map.Entry<String, JsonElement> e : call.body.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                step.data.put("br." + e.getKey(), e.getValue().getAsString());
            }
        }
        if (!"2".equals(type)) {
            // the account forms end the application: the merchant admin is opened, to be activated by a code sent by SMS
            BankState.User admin = newAdmin(null, step.mobile);
            admin.canLogIn = false;
            String code = "AC852" + String.format("%07d", state.crypto.randomInt(10000000));
            state.activeCodes.put(code, admin.userId);
            core.sms(admin.mobile, "BOC Bill: your activation code is " + code + ".");
        }
        return null;
    }

    /**
     * register/initBRInfo is the first request of an application: it goes on in the device's live registration step or
     * opens a new one for the merchant's mobile (PHONE, not registered yet).
     */
    private BankState.DeviceStep openRegistration(Endpoints.Call call) throws Codes.ApiError {
        String deviceId = Endpoints.requireDevice(call);
        BankState.DeviceStep step;
        try {
            step = registration(call);
        } catch (Codes.ApiError notLive) {
            step = core.newDeviceStep(deviceId, Endpoints.STEP_REGISTER, null);
        }
        String phone = call.field(ApiKeys.PHONE);
        if (step.mobile == null || (!Endpoints.isEmpty(phone) && !BankState.sameMobile(phone, step.mobile))) {
            step.mobile = core.newMobile(phone == null ? "" : phone);
            step.otpVerified = false;
        }
        return step;
    }

    /**
     * Multipart (BankServer reads it into fields): imageType ("BR": business registration certificate), token, iv, file =
     * the image encrypted for the downloaded certificate (BankCrypto.openUpload). The image (JPEG or PNG) is kept with the
     * application under its type; answers the file id and the sequence number of the upload in the application.
     */
    private JsonElement uploadImage(Endpoints.Call call) throws Codes.ApiError {
        BankState.DeviceStep step = registration(call);
        String type = call.field("imageType");
        if (!step.data.containsKey("br." + ApiKeys.BR_NO)) {
            throw new Codes.ApiError(Codes.REGISTER_STEP_INVALID);
        }
        if (Endpoints.isEmpty(type) || Endpoints.isEmpty(call.field("token")) || Endpoints.isEmpty(call.field("iv"))
                || Endpoints.isEmpty(call.field("file"))) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        byte[] image;
        try {
            image = state.crypto.openUpload(call.field("token"), call.field("iv"), java.util.Base64.getDecoder().decode(call.field("file")));
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        boolean jpeg = image.length > 3 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8 && (image[2] & 0xff) == 0xff;
        boolean png = image.length > 8 && (image[0] & 0xff) == 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
        if (!jpeg && !png) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        int seq = 1;
        for (String key : step.data.keySet()) {
            if (key.startsWith("fileId.")) {
                seq++;
            }
        }
        String fileId = state.crypto.randomHex(16);
        String seqNumber = String.format("%03d", seq);
        step.data.put("image." + type, java.util.Base64.getEncoder().encodeToString(image));
        step.data.put("fileId." + type, fileId);
        step.data.put("seqNumber." + type, seqNumber);
        return Endpoints.json("fileId", fileId, "seqNumber", seqNumber, "imageType", type);
    }

    /** A unique id of the identity check of the application (or of a forgot-password eKYC). */
    private JsonElement txnId(Endpoints.Call call) throws Codes.ApiError {
        BankState.DeviceStep step = state.deviceSteps.get(Endpoints.requireDevice(call));
        if (step == null || Endpoints.STEP_ACTIVATE.equals(step.kind)) {
            throw new Codes.ApiError(Codes.REGISTER_STEP_INVALID);
        }
        String id = state.crypto.randomHex(12).toUpperCase(Locale.ROOT);
        step.data.put("txnId", id);
        return Endpoints.json("transactionUniqueID", id);
    }

    private JsonElement vssToken(Endpoints.Call call) throws Codes.ApiError {
        BankState.DeviceStep step = registration(call);
        String token = state.crypto.randomHex(24);
        step.data.put("vssToken", token);
        return Endpoints.json("vssToken", token);
    }

    /** The card picture of the device step's identity check on the eIDV server (register/getTxnId), or IDV_PENDING. */
    private String[] idvCard(Endpoints.Call call) throws Codes.ApiError {
        BankState.DeviceStep step = state.deviceSteps.get(Endpoints.requireDevice(call));
        String[] card = step == null || step.data.get("txnId") == null ? null : idvserver.IdvServer.card(step.data.get("txnId"));
        if (card == null) {
            throw new Codes.ApiError(Codes.IDV_PENDING);
        }
        return card;
    }

    /**
     * The result of the step's identity check: the sequence number and file id of the card picture the IDV server
     * checked. No text is read from the picture (the stand-in has no OCR), so the holder's fields are
     * those the applicant gave before, if any.
     */
    private JsonElement ocrInfo(Endpoints.Call call) throws Codes.ApiError {
        String[] card = idvCard(call);
        BankState.DeviceStep step = state.deviceSteps.get(call.deviceId());
        // the applicant's own data, when given before (register/checkAppCustomerInfo)
        return Endpoints.json("seqNumber", card[0], "fileId", card[1], "englishName", step.data.get(ApiKeys.ENGLISH_NAME),
                "chineseName", step.data.get(ApiKeys.CHINESE_NAME), "certNo", step.data.get(ApiKeys.CERT_NO),
                "birthday", step.data.get(ApiKeys.BIRTHDAY), "sex", step.data.get(ApiKeys.SEX));
    }

    /** FILE_URI, ENTITY_ID: the sequence number and file id of the card picture; answers the picture (Base64). */
    private JsonElement idvImage(Endpoints.Call call) throws Codes.ApiError {
        String[] card = idvCard(call);
        if (!card[0].equals(call.field(ApiKeys.FILE_URI)) || !card[1].equals(call.field(ApiKeys.ENTITY_ID))) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        return Endpoints.json("files", card[2]);
    }

    /**
     * IDV_VALUE (the flow, "V"): the identity review of the application. It passes when the card check of its
     * identity check (register/getTxnId) passed on the eIDV server and the face check the app reported
     * (checkFrpResult) is the passed one of that transaction on the FRP server; else the identity check failed.
     */
    private JsonElement checkIdv(Endpoints.Call call) throws Codes.ApiError {
        BankState.DeviceStep step = registration(call);
        String txn = step.data.get("txnId");
        if (txn == null || !step.data.containsKey(ApiKeys.INFO_VALUE)) {
            throw new Codes.ApiError(Codes.IDV_PENDING);
        }
        String face = frpserver.FrpServer.transaction(txn);
        if (idvserver.IdvServer.card(txn) == null || face == null || !face.startsWith("PASSED ")
                || !face.contains(" " + step.data.get("frpJnlNo") + " uploads")) {
            throw new Codes.ApiError(Codes.CHECK_IDV_FAILED);
        }
        step.data.put("idv", "passed");
        return null;
    }

    /** FRP_JNL_NO, FRP_SEQ_NUM: the face check journal of the application. */
    private JsonElement checkFrpResult(Endpoints.Call call) throws Codes.ApiError {
        BankState.DeviceStep step = registration(call);
        String jnl = call.field(ApiKeys.FRP_JNL_NO);
        if (Endpoints.isEmpty(jnl) || Endpoints.isEmpty(call.field(ApiKeys.FRP_SEQ_NUM))) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        step.data.put("frp", jnl.trim());
        step.data.put("frpJnlNo", call.field(ApiKeys.FRP_SEQ_NUM).trim()); // the FRP library's journal (OCRInfoActivity)
        return null;
    }

    /** FRP_JNL_NO: a new face check may start unless one of this journal already passed. */
    private JsonElement checkFrpRetry(Endpoints.Call call) throws Codes.ApiError {
        BankState.DeviceStep step = registration(call);
        String jnl = call.field(ApiKeys.FRP_JNL_NO);
        if (Endpoints.isEmpty(jnl)) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        if (jnl.trim().equals(step.data.get("frp"))) {
            throw new Codes.ApiError(Codes.REGISTER_STEP_INVALID, "The face check of this journal has already passed.");
        }
        return null;
    }

    /**
     * PASSCODE (E2EE block of the login password), ACTION: ends the application (business given, identity review
     * passed, user name chosen: login/settingUserName "V"). Opens the merchant admin; answers its wallet id and mobile.
     */
    private JsonElement setPasscode(Endpoints.Call call) throws Codes.ApiError {
        BankState.DeviceStep step = registration(call);
        if (!"passed".equals(step.data.get("idv")) || !step.data.containsKey("loginName") || !step.data.containsKey("br." + ApiKeys.BR_NO)) {
            throw new Codes.ApiError(Codes.REGISTER_STEP_INVALID);
        }
        String password = state.openPinBlock(call.field(ApiKeys.PASSCODE), call.deviceId());
        core.checkNewUserName(step.data.get("loginName"), null);
        BankState.User user = newAdmin(step.data.get("loginName"), step.mobile);
        core.setNewPassword(user, password);
        user.firstLogin = true;
        user.userName = step.data.get(ApiKeys.ENGLISH_NAME);
        state.registeredBrNos.add(step.data.get("br." + ApiKeys.BR_NO));
        state.deviceSteps.remove(call.deviceId());
        return Endpoints.json("walletId", user.walletId, "mobile", user.mobile);
    }

    /** The merchant admin of an application, with a wallet of its own, for a mobile not registered yet. */
    private BankState.User newAdmin(String account, String mobile) throws Codes.ApiError {
        int max = 10000;
        for (String key : state.users.keySet()) {
            max = Math.max(max, Integer.parseInt(key));
        }
        BankState.User user = state.addUser(String.valueOf(max + 1), account, core.newMobile(mobile), BankState.ROLE_ADMIN, "", null);
        user.walletId = "W852" + String.format("%07d", max + 1);
        return user;
    }
}
