package bankserver;

// Stand-in for the bank's wallet server (https://wallet.example/): the endpoints of start, log-in, OTP, passwords,
// main screen and settings, and the helpers the other endpoint groups share (PayEndpoints, AccountEndpoints,
// OnboardEndpoints). Each answer is computed from the request and the in-memory state (BankState); request field
// names are constants.ApiKeys.
//
// E2EE PIN block read by login/decrypt, login/login, security/decrypt and the password endpoints (made by the app from
// security/getEncryptParam's {e2eeSid, publicKey, random}):
//   e2eeSid + "," + Base64(RSA/ECB/PKCS1Padding(publicKey, UTF-8(random + pin))) + ":" + random
// A PIN change block has two such parts after the e2eeSid (current PIN, new PIN).
//
// Sensitive actions need a proof made just before in the same session (or, before log-in, in the device's step):
// a verified OTP of the action's type (otp/verifyOtp) or a password check (security/decrypt).

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import constants.ApiKeys;

final class Endpoints {

    interface Handler {
        /** The answer's data (null: no data), or an ApiError. */
        JsonElement handle(Call call) throws Codes.ApiError;
    }

    /** One request: envelope header, body, and whether the answer is encrypted. */
    static final class Call {
        final String path;
        final JsonObject header;
        final JsonObject body;
        final boolean encrypt;
        /** Set by an endpoint whose answer must be encrypted with another key than the device's current one. */
        String encryptWithKey;

        Call(String path, JsonObject header, JsonObject body, boolean encrypt) {
            this.path = path;
            this.header = header == null ? new JsonObject() : header;
            this.body = body == null ? new JsonObject() : body;
            this.encrypt = encrypt;
        }

        String deviceId() {
            return str(header, "device_id");
        }

        String sid() {
            return str(header, "s_id");
        }

        String lang() {
            String lang = str(header, "lang");
            return lang == null ? "" : lang;
        }

        String field(String key) {
            return str(body, key);
        }
    }

    static final String DEVICE_REGISTRATION = "bocbill/api/security/deviceRegistration";
    static final String API = "bocbill/api/";

    private static final String ACTION_CASHIER_TO_ADMIN = "cashierToAdmin";
    private static final String[] ADMIN_FUNCTIONS = {"transfer", "transferRecord", "searchAccount", "transferLimit", "refundApply", "userManage"};
    private static final String[] CASHIER_FUNCTIONS = {"makeCollect", "staticQrCode", "transactionRecord"};
    private static final String[] COMMON_ITEMS = {"setting", "about", "help"};
    private static final String OTP_LOGIN = "LOGIN";
    private static final String OTP_ACTIVE_CODE = "ACTIVECODE";
    private static final int MAX_LOGS = 10000;
    static final String STEP_ACTIVATE = "activate";
    static final String STEP_FORGOT = "forgot";
    static final String STEP_REGISTER = "register";
    /** Key in the data of a forgot step opened by mobile number (forgot user name): the OTP sends the user name. */
    static final String FORGOT_USER_NAME = "forgotUserName";

    private final BankState state;
    private final Map<String, Handler> handlers = new HashMap<>();

    Endpoints(BankState state) {
        this.state = state;
        handlers.put("bocbill/parameter/getAppParam", this::getAppParam);
        handlers.put("bocbill/parameter/getValue", this::getValue);
        handlers.put("bocbill/logTrace/billLogCollection", this::billLogCollection);
        handlers.put(DEVICE_REGISTRATION, this::deviceRegistration);
        add("security/forceUpdateKey", this::forceUpdateKey);
        add("security/getEncryptParam", this::getEncryptParam);
        add("security/decrypt", this::securityDecrypt);
        add("sysconfig/getSDKErrMsg", this::getSdkErrMsg);
        add("sysconfig/updateLang", this::updateLang);
        add("countryCode/getCountryCode", this::getCountryCode);
        add("verifyCode/getVerifyCode", this::getVerifyCode);
        add("login/auto", this::autoLogin);
        add("login/check", this::loginCheck);
        add("login/decrypt", this::loginDecrypt);
        add("login/login", this::login);
        add("login/fioLogin", this::fioLogin);
        add("login/out", this::logout);
        add("login/cashierToAdminCheck", this::cashierToAdminCheck);
        add("login/adminToCashire", this::adminToCashier);
        add("login/checkActiveCode", this::checkActiveCode);
        add("login/settingUserName", this::settingUserName);
        add("login/changePassword", this::changePassword);
        add("login/activeSetPwd", call -> "F".equals(call.field(ApiKeys.ACTION_TYPE)) ? forgotSetPwd(call) : activeSetPwd(call));
        add("settingpwd/setting", this::settingPassword);
        add("otp/sendOtp", this::sendOtp);
        add("otp/verifyOtp", this::verifyOtp);
        add("otp/check", this::otpCheck);
        add("user/haveAdmCashier", this::haveAdmCashier);
        add("menu/getMenu", this::getMenu);
        add("menu/getHomePage", this::getHomePage);
        add("appResponse/execute", this::appResponse);
        add("inNotify/notifyStatusList", this::notifyStatusList);
        add("inNotify/notifySwitch", this::notifySwitch);
        add("smilingFace/add", this::smilingFaceAdd);
        new PayEndpoints(this, state);
        new AccountEndpoints(this, state);
        new OnboardEndpoints(this, state);
        new FioEndpoints(this, state);
    }

    /** Registers a handler for bocbill/api/ + path. */
    void add(String path, Handler handler) {
        handlers.put(API + path, handler);
    }

    /** Registers a handler for a full path. */
    void addPath(String path, Handler handler) {
        handlers.put(path, handler);
    }

    Handler find(String path) {
        return handlers.get(path);
    }

    // ---- start -------------------------------------------------------------------------------------

    private JsonElement getAppParam(Call call) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : state.appParams.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        return o;
    }

    private JsonElement deviceRegistration(Call call) throws Codes.ApiError {
        String deviceId = requireDevice(call);
        String appKey = requireKey(call.field(ApiKeys.APP_PUBLIC_KEY));
        state.appKeys.put(deviceId, appKey);
        return serverKey();
    }

    /** The answer goes under the key registered so far (the app still holds the old private key); then the new key replaces it. */
    private JsonElement forceUpdateKey(Call call) throws Codes.ApiError {
        String deviceId = requireDevice(call);
        String oldKey = state.appKeys.get(deviceId);
        if (oldKey == null) {
            throw new Codes.ApiError(Codes.SERVER_PUBLIC_KEY_INVALID);
        }
        String newKey = requireKey(call.field(ApiKeys.APP_PUBLIC_KEY));
        call.encryptWithKey = oldKey;
        state.appKeys.put(deviceId, newKey);
        return serverKey();
    }

    private JsonElement serverKey() {
        JsonObject o = new JsonObject();
        o.addProperty("serverPubKey", state.crypto.serverPublicKey());
        return o;
    }

    private JsonElement getEncryptParam(Call call) throws Codes.ApiError {
        BankState.E2eeSession e = state.newE2eeSession(requireDevice(call));
        JsonObject o = new JsonObject();
        o.addProperty("e2eeSid", e.sid);
        o.addProperty("publicKey", state.crypto.e2eePublicKey());
        o.addProperty("random", e.random);
        return o;
    }

    private JsonElement getSdkErrMsg(Call call) {
        JsonArray list = new JsonArray();
        for (String[] entry : Codes.all()) {
            JsonObject item = new JsonObject();
            item.addProperty("errorCode", entry[0]);
            item.addProperty("errorMsg", entry[1]);
            list.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("errorList", list);
        return o;
    }

    /** ISO 3166 regions grouped by the first letter of their English name; names in the request language. */
    private JsonElement getCountryCode(Call call) {
        String lang = call.lang();
        Locale display = Locale.ENGLISH;
        if (lang.startsWith("zh")) {
            display = lang.toUpperCase(Locale.ROOT).contains("CN") ? Locale.SIMPLIFIED_CHINESE : Locale.TRADITIONAL_CHINESE;
        }
        TreeMap<String, List<String[]>> groups = new TreeMap<>();
        for (String iso : Locale.getISOCountries()) {
            Locale region = new Locale("", iso);
            String english = region.getDisplayCountry(Locale.ENGLISH);
            String key = english.isEmpty() ? iso.substring(0, 1) : english.substring(0, 1).toUpperCase(Locale.ROOT);
            List<String[]> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(new String[]{iso, region.getDisplayCountry(display), english});
        }
        JsonArray countryList = new JsonArray();
        for (Map.Entry<String, List<String[]>> g : groups.entrySet()) {
            List<String[]> items = g.getValue();
            Collections.sort(items, new Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    return a[2].compareTo(b[2]);
                }
            });
            JsonArray children = new JsonArray();
            for (String[] item : items) {
                JsonObject c = new JsonObject();
                c.addProperty("countryCode", item[0]);
                c.addProperty("name", item[1]);
                c.addProperty("key", g.getKey());
                children.add(c);
            }
            JsonObject group = new JsonObject();
            group.addProperty("key", g.getKey());
            group.add("childItems", children);
            countryList.add(group);
        }
        JsonObject o = new JsonObject();
        o.add("countryList", countryList);
        return o;
    }

    // ---- log in ------------------------------------------------------------------------------------

    /**
     * Image verify code. CODE_TYPE = number of digits (4..8), CODE_LENGTH = image width in pixels,
     * CODE_TIMEOUT = validity in seconds. One live code per device; a new one replaces the old.
     */
    private JsonElement getVerifyCode(Call call) throws Codes.ApiError {
        String deviceId = requireDevice(call);
        int digits = clamp(parseInt(call.field(ApiKeys.CODE_TYPE), 4), 4, 8);
        int width = clamp(parseInt(call.field(ApiKeys.CODE_LENGTH), 200), 80, 400);
        int timeout = clamp(parseInt(call.field(ApiKeys.CODE_TIMEOUT), 60), 30, 600);
        BankState.Captcha captcha = new BankState.Captcha();
        captcha.code = CaptchaImage.newCode(state.crypto, digits);
        captcha.expiresAt = System.currentTimeMillis() + timeout * 1000L;
        String png;
        try {
            png = CaptchaImage.pngBase64(state.crypto, captcha.code, width);
        } catch (IOException e) {
            throw new Codes.ApiError(Codes.SYSTEM_ERROR);
        }
        state.captchas.put(deviceId, captcha);
        JsonObject o = new JsonObject();
        o.addProperty("imageCode", png);
        o.addProperty("verifyCodeLength", String.valueOf(digits));
        return o;
    }

    /**
     * Checks the verify code (LOGIN_TOKEN, used once) and the account; opens the login step of the device, whose
     * earlier session ends.
     */
    private JsonElement loginCheck(Call call) throws Codes.ApiError {
        String deviceId = requireDevice(call);
        checkCaptcha(deviceId, call.field(ApiKeys.LOGIN_TOKEN));
        BankState.User user = state.findLoginUser(call.field(ApiKeys.ACCOUNT));
        if (user == null) {
            throw new Codes.ApiError(Codes.ACCOUNT_NOT_FOUND);
        }
        requireActive(user);
        // a new log-in on the device ends the device's earlier session (the app kept its s_id if no one logged out)
        state.sessions.values().removeIf(s -> s.deviceId.equals(deviceId));
        BankState.LoginStep step = new BankState.LoginStep();
        step.userId = user.userId;
        step.accountType = call.field(ApiKeys.ACCOUNT_TYPE);
        step.createdAt = System.currentTimeMillis();
        state.loginSteps.put(deviceId, step);

        JsonObject o = new JsonObject();
        o.addProperty("account", user.account);
        o.addProperty("accountType", step.accountType);
        o.addProperty("walletId", user.walletId);
        o.addProperty("merchantType", isEmpty(user.account) ? "ONLYUSERNAME" : "1");
        o.addProperty("isOneLogin", String.valueOf(user.firstLogin));
        o.addProperty("role", user.role);
        o.addProperty("mobile", user.mobile);
        return o;
    }

    /** The image verify code of the device (used once, whatever the outcome). */
    void checkCaptcha(String deviceId, String token) throws Codes.ApiError {
        BankState.Captcha captcha = state.captchas.remove(deviceId);
        if (captcha == null || System.currentTimeMillis() > captcha.expiresAt) {
            throw new Codes.ApiError(Codes.VERIFY_CODE_EXPIRED);
        }
        if (token == null || !captcha.code.equals(token.trim())) {
            throw new Codes.ApiError(Codes.VERIFY_CODE_ERROR);
        }
    }

    /**
     * Password check of the login step: ACCOUNT, CREDENTIAL (wallet id), PIN (E2EE block). No data. Without a login step,
     * of the person of the device's session (its current password, before changing it in the session).
     */
    private JsonElement loginDecrypt(Call call) throws Codes.ApiError {
        String deviceId = requireDevice(call);
        BankState.Session session = state.loginSteps.containsKey(deviceId) ? null : state.liveSession(call.sid(), deviceId);
        BankState.LoginStep step = session == null ? liveStep(deviceId) : null;
        BankState.User user = session != null ? state.owner(state.users.get(session.currentUserId)) : state.users.get(step.userId);
        String account = call.field(ApiKeys.ACCOUNT);
        if (!isEmpty(account) && !names(user, account)) {
            throw new Codes.ApiError(Codes.LOGIN_STEP_INVALID);
        }
        String walletId = call.field(ApiKeys.CREDENTIAL);
        if (!isEmpty(walletId) && !walletId.equals(user.walletId)) {
            throw new Codes.ApiError(Codes.LOGIN_STEP_INVALID);
        }
        String password = state.openPinBlock(call.field(ApiKeys.PIN), deviceId);
        if (!state.passwordMatches(user, password)) {
            throw new Codes.ApiError(Codes.LOGIN_PWD_ERROR);
        }
        if (step != null) {
            step.passwordVerified = true;
        }
        return null;
    }

    /**
     * login/login. ACTION_TYPE "cashierToAdmin": role switch of a checked admin cashier (CREDENTIAL = admin account).
     * Otherwise the login step of the device must be open; the password is either checked already (login/decrypt)
     * or CREDENTIAL is an E2EE PIN block. ACCOUNT / CREDENTIAL must name the user of the step. A merchant admin also
     * needs the LOGIN OTP verified in the step (LoginOTPActivity); a cashier on its first login must have changed its
     * password. If the person is logged in on another device the answer is LOGIN_NEW_DEVICE unless SESSION_ID is "Y".
     */
    private JsonElement login(Call call) throws Codes.ApiError {
        String deviceId = requireDevice(call);
        if (ACTION_CASHIER_TO_ADMIN.equals(call.field(ApiKeys.ACTION_TYPE))) {
            return cashierToAdmin(call);
        }
        BankState.Session live = state.loginSteps.containsKey(deviceId) ? null : state.liveSession(call.sid(), deviceId);
        if (live != null && names(state.owner(state.users.get(live.currentUserId)), call.field(ApiKeys.ACCOUNT))) {
            // the session's person goes on (after changing its password in the session)
            return loginInfo(live, state.users.get(live.currentUserId), true);
        }
        BankState.LoginStep step = liveStep(deviceId);
        BankState.User user = state.users.get(step.userId);
        String account = call.field(ApiKeys.ACCOUNT);
        String credential = call.field(ApiKeys.CREDENTIAL);
        if (!isEmpty(account) && state.findLoginUser(account) != null && !names(user, account)) {
            throw new Codes.ApiError(Codes.LOGIN_STEP_INVALID);
        }
        if (state.isPinBlock(credential)) {
            if (!names(user, account)) {
                throw new Codes.ApiError(Codes.LOGIN_STEP_INVALID);
            }
            if (!state.passwordMatches(user, state.openPinBlock(credential, deviceId))) {
                throw new Codes.ApiError(Codes.LOGIN_PWD_ERROR);
            }
            step.passwordVerified = true;
        } else {
            if (!step.passwordVerified) {
                throw new Codes.ApiError(Codes.LOGIN_STEP_INVALID);
            }
            if (!names(user, account) && !user.walletId.equals(credential)) {
                throw new Codes.ApiError(Codes.LOGIN_STEP_INVALID);
            }
        }
        requireActive(user);
        if (BankState.ROLE_ADMIN.equals(user.role) && !step.otpVerified) {
            throw new Codes.ApiError(Codes.OTP_REQUIRED);
        }
        if (!BankState.ROLE_ADMIN.equals(user.role) && user.firstLogin) {
            throw new Codes.ApiError(Codes.PASSWORD_INVALID, "Please change the password given by your administrator first.");
        }
        if (state.otherDeviceSession(deviceId, user) != null && !"Y".equals(call.field(ApiKeys.SESSION_ID))) {
            throw new Codes.ApiError(Codes.LOGIN_NEW_DEVICE);
        }
        state.loginSteps.remove(deviceId);
        BankState.Session session = state.openSession(deviceId, user);
        return loginInfo(session, user, true);
    }

    /**
     * Biometric log-in (LoginRequest with fingerprint log-in): CREDENTIAL = wallet id or ACCOUNT = user name of the
     * device's login step, whose soft-token OTP loginfio/vreifyOTP accepted (in place of password and SMS OTP).
     */
    private JsonElement fioLogin(Call call) throws Codes.ApiError {
        String deviceId = requireDevice(call);
        BankState.LoginStep step = liveStep(deviceId);
        BankState.User user = state.users.get(step.userId);
        if (!step.fioVerified) {
            throw new Codes.ApiError(Codes.OTP_REQUIRED);
        }
        if (!names(user, call.field(ApiKeys.ACCOUNT)) && !user.walletId.equals(call.field(ApiKeys.CREDENTIAL))) {
            throw new Codes.ApiError(Codes.LOGIN_STEP_INVALID);
        }
        requireActive(user);
        if (state.otherDeviceSession(deviceId, user) != null && !"Y".equals(call.field(ApiKeys.SESSION_ID))) {
            throw new Codes.ApiError(Codes.LOGIN_NEW_DEVICE);
        }
        state.loginSteps.remove(deviceId);
        user.fioLogins++;
        return loginInfo(state.openSession(deviceId, user), user, true);
    }

    private JsonElement cashierToAdmin(Call call) throws Codes.ApiError {
        BankState.Session session = requireSession(call);
        BankState.User user = state.users.get(session.currentUserId);
        if (!BankState.ROLE_ADMIN_CASHIER.equals(user.role) || user.adminId == null) {
            throw new Codes.ApiError(Codes.NO_PERMISSION);
        }
        if (session.switchCheckedAt == 0 || System.currentTimeMillis() - session.switchCheckedAt > BankState.SWITCH_CHECK_MILLIS) {
            throw new Codes.ApiError(Codes.LOGIN_STEP_INVALID);
        }
        BankState.User admin = state.users.get(user.adminId);
        if (!names(admin, call.field(ApiKeys.CREDENTIAL)) && !names(admin, call.field(ApiKeys.ACCOUNT))) {
            throw new Codes.ApiError(Codes.NO_PERMISSION);
        }
        session.switchCheckedAt = 0;
        session.currentUserId = admin.userId;
        return loginInfo(session, admin, true);
    }

    private JsonElement autoLogin(Call call) throws Codes.ApiError {
        BankState.Session session = state.liveSession(call.sid(), call.deviceId());
        if (session == null) {
            throw new Codes.ApiError(state.replacedSessions.remove(call.sid()) ? Codes.LOGIN_OLD_DEVICE : Codes.FPS_SESSION_INVALID);
        }
        return loginInfo(session, state.users.get(session.currentUserId), false);
    }

    /** Ends the session of s_id if it is live; logging out twice is not an error. */
    private JsonElement logout(Call call) {
        BankState.Session session = state.liveSession(call.sid(), call.deviceId());
        if (session != null) {
            state.sessions.remove(session.sid);
        }
        return null;
    }

    /** An admin cashier asks to switch back to its admin: answers the admin's account, valid for a few minutes. */
    private JsonElement cashierToAdminCheck(Call call) throws Codes.ApiError {
        BankState.Session session = requireSession(call);
        BankState.User user = state.users.get(session.currentUserId);
        if (!BankState.ROLE_ADMIN_CASHIER.equals(user.role) || user.adminId == null) {
            throw new Codes.ApiError(Codes.NO_PERMISSION);
        }
        session.switchCheckedAt = System.currentTimeMillis();
        return loginInfo(session, state.users.get(user.adminId), false);
    }

    /** An admin switches to its own cashier identity. */
    private JsonElement adminToCashier(Call call) throws Codes.ApiError {
        BankState.Session session = requireSession(call);
        BankState.User user = state.users.get(session.currentUserId);
        if (!BankState.ROLE_ADMIN.equals(user.role) || user.adminCashierId == null) {
            throw new Codes.ApiError(Codes.NO_PERMISSION);
        }
        BankState.User cashier = state.users.get(user.adminCashierId);
        session.currentUserId = cashier.userId;
        session.switchCheckedAt = 0;
        return loginInfo(session, cashier, true);
    }

    private JsonElement haveAdmCashier(Call call) throws Codes.ApiError {
        BankState.User user = requireUser(call, BankState.ROLE_ADMIN);
        JsonObject o = new JsonObject();
        o.addProperty("haveAdmCashier", user.adminCashierId != null ? "1" : "0");
        return o;
    }

    // ---- activation, user name, passwords --------------------------------------------------------

    /** A new account's activation code (from its QR code): opens the activation step of the device. */
    private JsonElement checkActiveCode(Call call) throws Codes.ApiError {
        String deviceId = requireDevice(call);
        String code = call.field(ApiKeys.ACTIVE_CODE);
        String userId = code == null ? null : state.activeCodes.get(code.trim());
        if (userId == null) {
            throw new Codes.ApiError(Codes.ACTIVE_CODE_INVALID);
        }
        BankState.User user = state.users.get(userId);
        BankState.DeviceStep step = newDeviceStep(deviceId, STEP_ACTIVATE, user);
        JsonObject o = new JsonObject();
        o.addProperty("walletId", user.walletId);
        o.addProperty("mobile", step.mobile);
        return o;
    }

    /**
     * USER_NAME; ACTION_TYPE "V": only checks that the name (or mobile number) is free. Otherwise (ACTION_TYPE the step,
     * e.g. "ACTIVECODE", "LOGIN") sets the user name of: the session's person, the account being activated (ACTIVECODE
     * OTP verified), or the user of a login step whose password and OTP are verified.
     */
    private JsonElement settingUserName(Call call) throws Codes.ApiError {
        String deviceId = requireDevice(call);
        String name = call.field(ApiKeys.USER_NAME);
        String action = call.field(ApiKeys.ACTION_TYPE);
        if ("V".equals(action)) {
            if (name != null && name.matches("[0-9+\\- ]{8,20}")) {
                for (BankState.User u : state.users.values()) {
                    if (BankState.sameMobile(u.mobile, name) && u.canLogIn) {
                        throw new Codes.ApiError(Codes.MOBILE_EXIST);
                    }
                }
                return null;
            }
            checkNewUserName(name, null);
            BankState.DeviceStep registration = state.deviceSteps.get(deviceId);
            if (registration != null && STEP_REGISTER.equals(registration.kind)) {
                registration.data.put("loginName", name.trim()); // the name the application's merchant admin gets
            }
            return null;
        }
        BankState.User user;
        BankState.Session session = state.liveSession(call.sid(), deviceId);
        BankState.DeviceStep activation = state.deviceSteps.get(deviceId);
        BankState.LoginStep loginStep = state.loginSteps.get(deviceId);
        if (session != null) {
            user = state.owner(state.users.get(session.currentUserId));
        } else if (activation != null && STEP_ACTIVATE.equals(activation.kind) && activation.otpVerified) {
            user = state.users.get(activation.userId);
        } else if (loginStep != null && loginStep.passwordVerified && loginStep.otpVerified) {
            user = state.users.get(loginStep.userId);
        } else {
            throw new Codes.ApiError(Codes.LOGIN_STEP_INVALID);
        }
        checkNewUserName(name, user);
        for (BankState.User u : state.users.values()) {
            if (u == user || user.userId.equals(u.adminId)) {
                u.account = name.trim();
            }
        }
        return null;
    }

    void checkNewUserName(String name, BankState.User self) throws Codes.ApiError {
        if (name == null || !name.trim().matches("[A-Za-z][A-Za-z0-9]{5,19}")) {
            throw new Codes.ApiError(Codes.USERNAME_INVALID);
        }
        BankState.User holder = state.findByAccount(name);
        if (holder != null && holder != self && !(self != null && self.userId.equals(holder.adminId))) {
            throw new Codes.ApiError(Codes.USERNAME_EXIST);
        }
    }

    /**
     * OLD_PASSWORD (E2EE block) and NEW_PASSWORD (E2EE change block) of one E2EE session: of the PINs they carry, one
     * must be the current password and the other is the new one. For the session's person, or before log-in for the
     * user of the login step whose password was checked (a cashier's first login).
     */
    private JsonElement changePassword(Call call) throws Codes.ApiError {
        String deviceId = requireDevice(call);
        BankState.Session session = state.liveSession(call.sid(), deviceId);
        BankState.User user;
        if (session != null) {
            user = state.owner(state.users.get(session.currentUserId));
        } else {
            BankState.LoginStep step = liveStep(deviceId);
            if (!step.passwordVerified) {
                throw new Codes.ApiError(Codes.LOGIN_STEP_INVALID);
            }
            user = state.users.get(step.userId);
        }
        Set<String> pins = new LinkedHashSet<>(state.openPinBlocks(deviceId, call.field(ApiKeys.OLD_PASSWORD), call.field(ApiKeys.NEW_PASSWORD)));
        String current = null;
        String fresh = null;
        for (String pin : pins) {
            if (state.passwordMatches(user, pin)) {
                current = pin;
            } else if (fresh == null) {
                fresh = pin;
            } else {
                throw new Codes.ApiError(Codes.E2EE_INVALID);
            }
        }
        if (current == null) {
            throw new Codes.ApiError(Codes.LOGIN_PWD_ERROR);
        }
        setNewPassword(user, fresh);
        return null;
    }

    /**
     * Activation: PIN = E2EE block of the new password, ACTION_TYPE = the action ("ACTIVECODE"); the account is that of
     * the device's activation step (ACTIVECODE OTP verified), whose codes are used up.
     */
    private JsonElement activeSetPwd(Call call) throws Codes.ApiError {
        String deviceId = requireDevice(call);
        BankState.DeviceStep step = deviceStep(deviceId, STEP_ACTIVATE);
        if (!step.otpVerified) {
            throw new Codes.ApiError(Codes.OTP_REQUIRED);
        }
        BankState.User user = state.users.get(step.userId);
        if (!OTP_ACTIVE_CODE.equals(call.field(ApiKeys.ACTION_TYPE)) || !state.activeCodes.containsValue(user.userId)) {
            throw new Codes.ApiError(Codes.ACTIVE_CODE_INVALID);
        }
        if (isEmpty(user.account)) {
            throw new Codes.ApiError(Codes.USERNAME_INVALID, "Please set your user name first.");
        }
        setNewPassword(user, state.openPinBlock(call.field(ApiKeys.PIN), deviceId));
        state.activeCodes.values().remove(user.userId);
        state.deviceSteps.remove(deviceId);
        user.canLogIn = true;
        user.firstLogin = true;
        return null;
    }

    /**
     * Forgot password (login/activeSetPwd, ACTION_TYPE "F"): PIN = E2EE block of the new password, for the user of the
     * device's forgot-password step whose OTP is verified; the user's sessions end.
     */
    private JsonElement forgotSetPwd(Call call) throws Codes.ApiError {
        String deviceId = requireDevice(call);
        BankState.DeviceStep step = deviceStep(deviceId, STEP_FORGOT);
        if (!step.otpVerified || step.userId == null) {
            throw new Codes.ApiError(Codes.OTP_REQUIRED);
        }
        BankState.User user = state.users.get(step.userId);
        setNewPassword(user, state.openPinBlock(call.field(ApiKeys.PIN), deviceId));
        state.deviceSteps.remove(deviceId);
        state.endSessions(user);
        return null;
    }

    /**
     * Sets a password without the current one: PASSWORD and CONFIRM_PASSWORD are E2EE blocks of one E2EE session and
     * must all carry the same password. For the user of the device's forgot-password step whose OTP is verified.
     */
    private JsonElement settingPassword(Call call) throws Codes.ApiError {
        String deviceId = requireDevice(call);
        BankState.DeviceStep step = deviceStep(deviceId, STEP_FORGOT);
        if (!step.otpVerified || step.userId == null) {
            throw new Codes.ApiError(Codes.OTP_REQUIRED);
        }
        Set<String> pins = new LinkedHashSet<>(state.openPinBlocks(deviceId, call.field(ApiKeys.PASSWORD), call.field(ApiKeys.CONFIRM_PASSWORD)));
        if (pins.size() != 1) {
            throw new Codes.ApiError(Codes.PASSWORD_INVALID, "The two passwords do not match.");
        }
        BankState.User user = state.users.get(step.userId);
        setNewPassword(user, pins.iterator().next());
        state.deviceSteps.remove(deviceId);
        state.endSessions(user);
        return null;
    }

    /** A login password: 6 digits, not all the same, not a run (123456 / 654321), not the current one. */
    void setNewPassword(BankState.User user, String password) throws Codes.ApiError {
        boolean same = true;
        boolean up = true;
        boolean down = true;
        if (password == null || !password.matches("[0-9]{6}")) {
            throw new Codes.ApiError(Codes.PASSWORD_INVALID);
        }
        for (int i = 1; i < password.length(); i++) {
            int d = password.charAt(i) - password.charAt(i - 1);
            same &= d == 0;
            up &= d == 1;
            down &= d == -1;
        }
        if (same || up || down || state.passwordMatches(user, password)) {
            throw new Codes.ApiError(Codes.PASSWORD_INVALID);
        }
        state.setPassword(user, password);
        user.firstLogin = false;
    }

    /**
     * Password check of the session's person before a sensitive action: PIN (E2EE block); TYPE = the action; ACCOUNT /
     * WALLET_ID, when given, must name the session's user or its admin.
     */
    private JsonElement securityDecrypt(Call call) throws Codes.ApiError {
        BankState.Session session = requireSession(call);
        BankState.User user = state.users.get(session.currentUserId);
        BankState.User owner = state.owner(user);
        String account = call.field(ApiKeys.ACCOUNT);
        if (!isEmpty(account) && !account.trim().equalsIgnoreCase(owner.account) && !BankState.sameMobile(account, owner.mobile)) {
            throw new Codes.ApiError(Codes.NO_PERMISSION);
        }
        String walletId = call.field(ApiKeys.WALLET_ID);
        if (!isEmpty(walletId) && !walletId.equals(owner.walletId)) {
            throw new Codes.ApiError(Codes.NO_PERMISSION);
        }
        if (!state.passwordMatches(owner, state.openPinBlock(call.field(ApiKeys.PIN), call.deviceId()))) {
            throw new Codes.ApiError(Codes.LOGIN_PWD_ERROR);
        }
        String action = call.field(ApiKeys.TYPE);
        session.passwordChecked.put(action == null ? "" : action, System.currentTimeMillis());
        return null;
    }

    // ---- OTP ---------------------------------------------------------------------------------------

    /**
     * Sends an 8-digit SMS OTP for OTP_TYPE to OTP_MOBILE (empty: the session user's). In a session the number must
     * be the session person's; before log-in it must be the number of the device's login step (LOGIN), activation
     * (ACTIVECODE), forgot-password or registration step. A new OTP replaces the previous one of the same kind.
     */
    private JsonElement sendOtp(Call call) throws Codes.ApiError {
        String[] target = otpTarget(call, true);
        BankState.Otp otp = new BankState.Otp();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            code.append(state.crypto.randomInt(10));
        }
        otp.code = code.toString();
        otp.type = target[2];
        otp.mobile = target[1];
        otp.expiresAt = System.currentTimeMillis() + BankState.OTP_MILLIS;
        state.otps.put(target[0], otp);
        state.lastOtps.put(BankState.digits(otp.mobile), otp.code);
        BankServer.log("SMS to " + otp.mobile + ": your " + otp.type + " one-time password is " + otp.code);
        return null;
    }

    /** Checks OTP against the last one sent for the same owner, number and type; used once, three tries. */
    private JsonElement verifyOtp(Call call) throws Codes.ApiError {
        String[] target = otpTarget(call, false);
        BankState.Otp otp = state.otps.get(target[0]);
        if (otp == null || System.currentTimeMillis() > otp.expiresAt) {
            state.otps.remove(target[0]);
            throw new Codes.ApiError(Codes.OTP_EXPIRED);
        }
        String typed = call.field(ApiKeys.OTP);
        if (typed == null || !otp.code.equals(typed.trim())) {
            if (++otp.failures >= BankState.OTP_MAX_FAILURES) {
                state.otps.remove(target[0]);
                String type = target[2];
                if (OTP_LOGIN.equals(type)) {
                    state.loginSteps.remove(call.deviceId());
                    throw new Codes.ApiError(Codes.OTP_FAIL_LOGIN);
                }
                BankState.DeviceStep step = state.deviceSteps.get(call.deviceId());
                if (step != null && state.liveSession(call.sid(), call.deviceId()) == null) {
                    state.deviceSteps.remove(call.deviceId());
                    throw new Codes.ApiError(STEP_REGISTER.equals(step.kind) ? Codes.OTP_FAIL_REG
                            : STEP_FORGOT.equals(step.kind) ? Codes.OTP_FAIL_FORGET : Codes.OTP_LOCKED);
                }
                throw new Codes.ApiError(Codes.OTP_LOCKED);
            }
            throw new Codes.ApiError(Codes.OTP_INCORRECT);
        }
        state.otps.remove(target[0]);
        long now = System.currentTimeMillis();
        BankState.Session session = state.liveSession(call.sid(), call.deviceId());
        if (session != null) {
            session.otpVerified.put(target[2], now);
        } else if (OTP_LOGIN.equals(target[2])) {
            state.loginSteps.get(call.deviceId()).otpVerified = true;
        } else {
            BankState.DeviceStep step = state.deviceSteps.get(call.deviceId());
            step.otpVerified = true;
            if (step.data.containsKey(FORGOT_USER_NAME)) {
                // forgot user name: the user name goes to the mobile by SMS; the step ends
                String account = state.users.get(step.userId).account;
                sms(step.mobile, account == null ? "BOC Bill: you have no user name yet; log in with your mobile number."
                        : "BOC Bill: your user name is " + account + ".");
                state.deviceSteps.remove(call.deviceId());
            }
        }
        return null;
    }

    /** Sends an SMS other than an OTP (kept for the test hook BankServer.lastSms). */
    void sms(String mobile, String text) {
        state.lastSms.put(BankState.digits(mobile), text);
        BankServer.log("SMS to " + mobile + ": " + text);
    }

    /** otp/check (FIO binding): the number must be the session person's; no data. */
    private JsonElement otpCheck(Call call) throws Codes.ApiError {
        BankState.Session session = requireSession(call);
        String mobile = call.field(ApiKeys.OTP_MOBILE);
        if (isEmpty(mobile) || !BankState.sameMobile(mobile, state.owner(state.users.get(session.currentUserId)).mobile)) {
            throw new Codes.ApiError(Codes.MOBILE_MISMATCH);
        }
        return null;
    }

    /** {key of the OTP, mobile, type} of an OTP request, after the owner checks of sendOtp. */
    private String[] otpTarget(Call call, boolean send) throws Codes.ApiError {
        String deviceId = requireDevice(call);
        String type = call.field(ApiKeys.OTP_TYPE);
        if (isEmpty(type)) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        type = type.trim();
        String mobile = call.field(ApiKeys.OTP_MOBILE);
        String owner;
        String expected;
        BankState.Session session = state.liveSession(call.sid(), deviceId);
        if (session != null) {
            owner = session.sid;
            expected = state.owner(state.users.get(session.currentUserId)).mobile;
        } else if (OTP_LOGIN.equals(type)) {
            BankState.LoginStep step = liveStep(deviceId);
            BankState.User user = state.users.get(step.userId);
            String walletId = call.field(ApiKeys.WALLET_ID);
            if (!step.passwordVerified || (!isEmpty(walletId) && !walletId.equals(user.walletId))) {
                throw new Codes.ApiError(Codes.LOGIN_STEP_INVALID);
            }
            owner = "device:" + deviceId;
            expected = user.mobile;
        } else {
            BankState.DeviceStep step = state.deviceSteps.get(deviceId);
            if (send && type.startsWith("REG") && (step == null || (STEP_REGISTER.equals(step.kind) && step.mobile == null))) {
                // a registration starts with the OTP to the new merchant's mobile number
                if (step == null) {
                    step = newDeviceStep(deviceId, STEP_REGISTER, null);
                }
                step.mobile = newMobile(mobile);
            }
            if (step == null || System.currentTimeMillis() - step.createdAt > BankState.LOGIN_STEP_MILLIS * 3
                    || (OTP_ACTIVE_CODE.equals(type) != STEP_ACTIVATE.equals(step.kind))
                    || (STEP_FORGOT.equals(step.kind) && !step.identified) || step.mobile == null) {
                throw new Codes.ApiError(Codes.LOGIN_STEP_INVALID);
            }
            owner = "device:" + deviceId;
            expected = step.mobile;
        }
        if (isEmpty(mobile)) {
            mobile = expected;
        } else if (!BankState.sameMobile(mobile, expected)) {
            throw new Codes.ApiError(Codes.MOBILE_MISMATCH);
        }
        return new String[]{owner + "|" + BankState.digits(expected) + "|" + type, expected, type};
    }

    /** A mobile number ("852-6xxxxxxx", 8 to 15 digits) not registered yet, or an error. */
    String newMobile(String mobile) throws Codes.ApiError {
        String d = BankState.digits(mobile);
        if (d.length() < 8 || d.length() > 15) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        for (BankState.User u : state.users.values()) {
            if (BankState.sameMobile(u.mobile, mobile) && !u.deleted) {
                throw new Codes.ApiError(Codes.MOBILE_EXIST);
            }
        }
        return mobile.trim();
    }

    /** Uses up the OTP of one of these types verified in the session in the last minutes, or refuses. */
    void requireOtp(BankState.Session session, String... types) throws Codes.ApiError {
        long now = System.currentTimeMillis();
        for (String type : types) {
            Long at = session.otpVerified.remove(type);
            if (at != null && now - at <= BankState.VERIFIED_MILLIS) {
                return;
            }
        }
        throw new Codes.ApiError(Codes.OTP_REQUIRED);
    }

    /** Uses up a password check (security/decrypt) made in the session in the last minutes, or refuses. */
    void requirePasswordCheck(BankState.Session session) throws Codes.ApiError {
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Long> e : session.passwordChecked.entrySet()) {
            if (now - e.getValue() <= BankState.VERIFIED_MILLIS) {
                session.passwordChecked.remove(e.getKey());
                return;
            }
        }
        throw new Codes.ApiError(Codes.PASSWORD_CHECK_REQUIRED);
    }

    BankState.DeviceStep newDeviceStep(String deviceId, String kind, BankState.User user) {
        BankState.DeviceStep step = new BankState.DeviceStep();
        step.kind = kind;
        step.userId = user == null ? null : user.userId;
        step.mobile = user == null ? null : user.mobile;
        step.createdAt = System.currentTimeMillis();
        state.deviceSteps.put(deviceId, step);
        return step;
    }

    /** The device's live step of this kind, or LOGIN_STEP_INVALID. */
    BankState.DeviceStep deviceStep(String deviceId, String kind) throws Codes.ApiError {
        BankState.DeviceStep step = state.deviceSteps.get(deviceId);
        if (step == null || !kind.equals(step.kind) || System.currentTimeMillis() - step.createdAt > BankState.LOGIN_STEP_MILLIS * 3) {
            throw new Codes.ApiError(STEP_REGISTER.equals(kind) ? Codes.REGISTER_STEP_INVALID : Codes.LOGIN_STEP_INVALID);
        }
        return step;
    }

    // ---- main screen -------------------------------------------------------------------------------

    /** Drawer menu of the current role (menuCode = MenuTabEnum actionId). */
    private JsonElement getMenu(Call call) throws Codes.ApiError {
        BankState.User user = requireUser(call);
        List<String> codes = new ArrayList<>();
        if (BankState.ROLE_ADMIN.equals(user.role)) {
            codes.add("homePage");
            Collections.addAll(codes, ADMIN_FUNCTIONS);
            if (user.adminCashierId != null) {
                codes.add("switchToCashier");
            }
        } else {
            for (String code : CASHIER_FUNCTIONS) {
                if (hasPermission(user, code)) {
                    codes.add(code);
                }
            }
            if (BankState.ROLE_ADMIN_CASHIER.equals(user.role)) {
                codes.add("switchToAdmin");
            }
        }
        Collections.addAll(codes, COMMON_ITEMS);
        JsonObject o = new JsonObject();
        o.add("menu", menu(codes));
        return o;
    }

    /** Admin home page: function grid and merchant name (Chinese name for a Chinese app language). */
    private JsonElement getHomePage(Call call) throws Codes.ApiError {
        BankState.User user = requireUser(call, BankState.ROLE_ADMIN);
        List<String> codes = new ArrayList<>();
        Collections.addAll(codes, ADMIN_FUNCTIONS);
        JsonObject o = new JsonObject();
        o.add("menu", menu(codes));
        o.addProperty("businessFace", "");
        o.addProperty("businessName", lang(call, user).startsWith("zh") ? state.merchant.chiName : state.merchant.name);
        return o;
    }

    /** The language the app sends in the request header, else the one it last set (sysconfig/updateLang). */
    private static String lang(Call call, BankState.User user) {
        return call.lang().isEmpty() ? user.lang : call.lang();
    }

    private static JsonArray menu(List<String> codes) {
        JsonArray menu = new JsonArray();
        for (String code : codes) {
            JsonObject item = new JsonObject();
            item.addProperty("menuCode", code);
            item.addProperty("menuLevel", "1");
            menu.add(item);
        }
        return menu;
    }

    // ---- settings, logs ----------------------------------------------------------------------------

    /** LANG ("en_US", "zh_HK", "zh_CN"): the session user's language for messages and notices; no session: checked only. */
    private JsonElement updateLang(Call call) throws Codes.ApiError {
        String lang = call.field(ApiKeys.LANG);
        if (lang == null || !lang.trim().matches("[a-z]{2}([_-][A-Za-z]{2,4})?")) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        BankState.Session session = state.liveSession(call.sid(), call.deviceId());
        if (session != null) {
            state.users.get(session.currentUserId).lang = lang.trim();
        }
        return null;
    }

    private JsonElement notifyStatusList(Call call) throws Codes.ApiError {
        return notifyList(requireUser(call));
    }

    /** NOTIFY_SWITCHES: [{notifyType, updateStatus}] for the user's notices; answers the new list. */
    private JsonElement notifySwitch(Call call) throws Codes.ApiError {
        BankState.User user = requireUser(call);
        JsonElement e = call.body.get(ApiKeys.NOTIFY_SWITCHES);
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().size() == 0) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        Map<String, String> updates = new HashMap<>();
        for (JsonElement item : e.getAsJsonArray()) {
            String type = item.isJsonObject() ? str(item.getAsJsonObject(), "notifyType") : null;
            String status = item.isJsonObject() ? str(item.getAsJsonObject(), "updateStatus") : null;
            if (type == null || !user.notify.containsKey(type) || status == null || !status.matches("[0-9]")) {
                throw new Codes.ApiError(Codes.BAD_REQUEST);
            }
            updates.put(type, status);
        }
        user.notify.putAll(updates);
        return notifyList(user);
    }

    private static JsonObject notifyList(BankState.User user) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : user.notify.entrySet()) {
            list.add(json("notifyType", e.getKey(), "notifyStatus", e.getValue()));
        }
        JsonObject o = new JsonObject();
        o.add("notifyList", list);
        return o;
    }

    /** Unencrypted: TYPE (user), RATING 1..5, COMMENT (at most 500 characters). */
    private JsonElement smilingFaceAdd(Call call) throws Codes.ApiError {
        int rating = parseInt(call.field(ApiKeys.RATING), 0);
        String comment = call.field(ApiKeys.COMMENT);
        if (rating < 1 || rating > 5 || (comment != null && comment.length() > 500)) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        state.ratings.add(new String[]{call.field(ApiKeys.TYPE), String.valueOf(rating), comment == null ? "" : comment, call.deviceId()});
        return null;
    }

    /** Unencrypted: the value of a parameter (ACTIVITY_ID) with the server time. */
    private JsonElement getValue(Call call) throws Codes.ApiError {
        String id = call.field(ApiKeys.ACTIVITY_ID);
        String value = id == null ? null : state.paramValues.get(id.trim());
        if (value == null) {
            throw new Codes.ApiError(Codes.NOT_FOUND, "Unknown parameter.");
        }
        JsonObject o = new JsonObject();
        o.addProperty("value", value);
        o.addProperty("systime", time(System.currentTimeMillis(), "yyyyMMddHHmmss"));
        return o;
    }

    /** Unencrypted: the app's log records ("data": array), kept in state. */
    private JsonElement billLogCollection(Call call) throws Codes.ApiError {
        JsonElement data = call.body.get("data");
        if (data == null || !data.isJsonArray()) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        for (JsonElement record : data.getAsJsonArray()) {
            state.billLogs.add(record);
        }
        while (state.billLogs.size() > MAX_LOGS) {
            state.billLogs.remove(0);
        }
        return null;
    }

    /** RESPONSE_DATA: a log payload of the app, kept in state. */
    private JsonElement appResponse(Call call) throws Codes.ApiError {
        String payload = call.field(ApiKeys.RESPONSE_DATA);
        if (isEmpty(payload)) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        state.billLogs.add(new JsonPrimitive(payload));
        if (state.billLogs.size() > MAX_LOGS) {
            state.billLogs.remove(0);
        }
        return null;
    }

    // ---- helpers -----------------------------------------------------------------------------------

    /** AutoLoginSucEntity / NormalLoginSucEntity fields of the session's user. */
    private JsonObject loginInfo(BankState.Session session, BankState.User user, boolean withServerKey) {
        BankState.User owner = state.owner(user);
        long days = parseInt(state.appParams.get("passCodeExpireTime"), 90);
        boolean expired = System.currentTimeMillis() - owner.passwordSetAt > days * BankState.DAY_MILLIS;

        JsonObject o = new JsonObject();
        o.addProperty("account", user.account);
        o.addProperty("mobile", user.mobile);
        o.addProperty("role", user.role);
        o.addProperty("sId", session.sid);
        o.addProperty("tid", user.tid);
        o.addProperty("walletId", user.walletId);
        o.addProperty("passCodeExpireState", expired ? "1" : "0");
        o.add("notifyList", notifyList(user).get("notifyList"));
        if (withServerKey) {
            o.addProperty("serverPubKey", state.crypto.serverPublicKey());
        }
        return o;
    }

    BankState.Session requireSession(Call call) throws Codes.ApiError {
        BankState.Session session = state.liveSession(call.sid(), call.deviceId());
        if (session == null) {
            throw new Codes.ApiError(call.sid() != null && state.replacedSessions.contains(call.sid()) ? Codes.LOGIN_OLD_DEVICE : Codes.UNLOGIN);
        }
        requireActive(state.users.get(session.currentUserId));
        return session;
    }

    /** The session's current user; if roles are given, it must have one of them. */
    BankState.User requireUser(Call call, String... roles) throws Codes.ApiError {
        BankState.User user = state.users.get(requireSession(call).currentUserId);
        if (roles.length == 0) {
            return user;
        }
        for (String role : roles) {
            if (role.equals(user.role)) {
                return user;
            }
        }
        throw new Codes.ApiError(Codes.NO_PERMISSION);
    }

    void requireActive(BankState.User user) throws Codes.ApiError {
        if (!BankState.STATUS_ACTIVE.equals(user.status)) {
            throw new Codes.ApiError(Codes.ACCOUNT_FREEZE);
        }
    }

    /** An admin has every function; a cashier those of its permission list (permission keyword = menu code). */
    static boolean hasPermission(BankState.User user, String keyword) {
        if (BankState.ROLE_ADMIN.equals(user.role)) {
            return true;
        }
        for (String[] p : BankState.PERMISSIONS) {
            if (p[0].equals(keyword)) {
                return user.permissions.contains(p[1]);
            }
        }
        return false;
    }

    BankState.LoginStep liveStep(String deviceId) throws Codes.ApiError {
        BankState.LoginStep step = state.loginSteps.get(deviceId);
        if (step == null || System.currentTimeMillis() - step.createdAt > BankState.LOGIN_STEP_MILLIS) {
            state.loginSteps.remove(deviceId);
            throw new Codes.ApiError(Codes.LOGIN_STEP_INVALID);
        }
        return step;
    }

    boolean names(BankState.User user, String accountOrMobile) {
        return user != null && !isEmpty(accountOrMobile) && state.findLoginUser(accountOrMobile) == user;
    }

    static String requireDevice(Call call) throws Codes.ApiError {
        String deviceId = call.deviceId();
        if (isEmpty(deviceId)) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        return deviceId;
    }

    private static String requireKey(String appPublicKey) throws Codes.ApiError {
        try {
            BankCrypto.parsePublicKey(appPublicKey);
        } catch (GeneralSecurityException e) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        return appPublicKey.trim();
    }

    /** A JSON object from key, value pairs (String, Number, Boolean or JsonElement values; null values left out). */
    static JsonObject json(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String key = (String) keyValues[i];
            Object v = keyValues[i + 1];
            if (v instanceof JsonElement) {
                o.add(key, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(key, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(key, (Boolean) v);
            } else if (v != null) {
                o.addProperty(key, v.toString());
            }
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        if (o == null || key == null || !o.has(key) || o.get(key).isJsonNull()) {
            return null;
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static int clamp(int v, int low, int high) {
        return Math.max(low, Math.min(high, v));
    }

    /** A money amount with at most 2 decimals, greater than zero; null if the text is not one. */
    static BigDecimal money(String text) {
        if (text == null || !text.trim().matches("[0-9]{1,12}(\\.[0-9]{1,2})?")) {
            return null;
        }
        BigDecimal v = new BigDecimal(text.trim()).setScale(2);
        return v.signum() > 0 ? v : null;
    }

    static String amount(BigDecimal v) {
        return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** Local time of an instant in a pattern (the JVM's time zone: the same as the app's when both run in one test). */
    static String time(long millis, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
        f.setTimeZone(TimeZone.getDefault());
        return f.format(new Date(millis));
    }

    /** Instant of a local "yyyyMMdd" or "yyyyMMddHHmmss" (start of it, or its end if endOfDay); -1 if the text is neither. */
    static long parseTime(String text, boolean endOfDay) {
        if (text == null || !(text.trim().matches("[0-9]{8}") || text.trim().matches("[0-9]{14}"))) {
            return -1;
        }
        String t = text.trim();
        boolean dayOnly = t.length() == 8;
        SimpleDateFormat f = new SimpleDateFormat(dayOnly ? "yyyyMMdd" : "yyyyMMddHHmmss", Locale.ROOT);
        f.setTimeZone(TimeZone.getDefault());
        f.setLenient(false);
        try {
            long at = f.parse(t).getTime();
            return dayOnly && endOfDay ? at + BankState.DAY_MILLIS - 1 : at + (endOfDay ? 999 : 0);
        } catch (java.text.ParseException e) {
            return -1;
        }
    }
}
