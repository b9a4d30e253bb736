package bankserver;

// Stand-in for the bank's wallet server (https://wallet.example/): its in-memory state
// (merchant, stores, terminals, users, registered device keys, sessions, captchas, login steps, E2EE sessions,
// OTPs, orders, refunds, transfers, parameters). Seed data is computed here at start.
// Callers hold the lock of this object while they read or change it.

import java.math.BigDecimal;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BankState {

    static final String ROLE_ADMIN = "MERADM";
    static final String ROLE_ADMIN_CASHIER = "ADMCASHIER";
    static final String ROLE_CASHIER = "ORDCASHIER";

    /** Cashier status (CashierEntity.status): "2" active, "1" paused. */
    static final String STATUS_ACTIVE = "2";
    static final String STATUS_PAUSED = "1";

    /** Order / record status (cashier records): "1" success, "0" failure, "2" unpaid. */
    static final String ORDER_PAID = "1";
    static final String ORDER_FAILED = "0";
    static final String ORDER_UNPAID = "2";

    /** Refund status (RefundApproveDetailEntity.APPROVE_*). */
    static final String REFUND_PENDING = "1";
    static final String REFUND_REJECTED = "3";
    static final String REFUND_OVERDUE = "5";
    static final String REFUND_COMPLETE = "8";

    static final String CURRENCY = "HKD";
    static final String[] CHANNELS = {"ALP", "WXP", "UPI", "FPS", "EMV"};
    static final String[][] PERMISSIONS = {
            {"makeCollect", "P01", "Collect by QR code"},
            {"staticQrCode", "P02", "Show static QR code"},
            {"transactionRecord", "P03", "View transaction records"},
            {"refund", "P04", "Refund a payment"},
    };

    static final long SESSION_IDLE_MILLIS = 30L * 60 * 1000;
    static final long LOGIN_STEP_MILLIS = 5L * 60 * 1000;
    static final long E2EE_MILLIS = 5L * 60 * 1000;
    static final long SWITCH_CHECK_MILLIS = 5L * 60 * 1000;
    static final long OTP_MILLIS = 5L * 60 * 1000;
    static final int OTP_MAX_FAILURES = 3;
    /** How long a verified OTP / password check authorises the action it was made for. */
    static final long VERIFIED_MILLIS = 10L * 60 * 1000;
    static final long DYNAMIC_QR_SECONDS = 120;
    static final long REFUND_DAYS = 90;
    static final long DAY_MILLIS = 24L * 3600 * 1000;

    static final class Merchant {
        String merchantId;
        String name;
        String chiName;
        String walletId;
        String refundCheck = "N";
        /** channel code -> enabled. */
        final Map<String, Boolean> channels = new LinkedHashMap<>();
        // smart account (FPS)
        String fpsId;
        String smartNo;
        String cardState = "0";
        BigDecimal balance;
        long dailyLimit;
        long yearlyLimit;
        long dailyMaxLimit;
        long yearlyMaxLimit;
        // collection limits and reminders
        String collectPerLimit;
        String collectDayLimit;
        String collectMonthLimit;
        String receiveRemindStatus = "Y";
        String singleDayRemindScale = "80";
        String singleMonthRemindScale = "80";
    }

    static final class Store {
        String storeId;
        String name;
        String address;
        BigDecimal singleDynamicLimit;
        BigDecimal singleStaticLimit;
        BigDecimal dayLimit;
        BigDecimal monthLimit;
    }

    static final class Terminal {
        String terminalId;
        String name;
        String storeId;
    }

    static final class User {
        String userId;
        int busId;
        String account;
        String userName;
        String mobile;
        String role;
        String walletId;
        String tid;
        String storeId;
        String status = STATUS_ACTIVE;
        boolean deleted;
        byte[] salt;
        byte[] passwordHash;
        long passwordSetAt;
        boolean firstLogin;
        String lang = "en_US";
        /** false for the cashier identity of an admin: reached only by switching roles. */
        boolean canLogIn = true;
        /** admin: user id of its own cashier identity (null if none). */
        String adminCashierId;
        /** admin cashier identity: user id of its admin. */
        String adminId;
        /** notifyType -> notifyStatus (1 collect notice, 2 voice, 6 voice language). */
        final Map<String, String> notify = new LinkedHashMap<>();
        final Set<String> permissions = new LinkedHashSet<>();
        /** Biometric (FIO) binding: the relying party's fio id once bound; the set-up key, the fio id being bound, the txnData to confirm. */
        String fioId;
        String fioAsKey;
        long fioAsKeyAt;
        String fioPendingId;
        String fioTxnData;
        /** biometric log-ins accepted (login/fioLogin). */
        int fioLogins;
        /** forgot password: question id -> answer. */
        final Map<String, String> questions = new LinkedHashMap<>();
        /** identity document proved by the identity check (eKYC); forgot password / user name repeats that check. */
        String certNo;
    }

    static final class Session {
        String sid;
        String deviceId;
        String currentUserId;
        long lastAccess;
        long switchCheckedAt;
        /** OTP type -> time its OTP was verified in this session. */
        final Map<String, Long> otpVerified = new HashMap<>();
        /** action -> time the password was checked for it (security/decrypt). */
        final Map<String, Long> passwordChecked = new HashMap<>();
    }

    static final class LoginStep {
        String userId;
        String accountType;
        long createdAt;
        boolean passwordVerified;
        boolean otpVerified;
        /** biometric log-in: txnData to confirm (loginfio/checkValidFIOId); its soft-token OTP verified (loginfio/vreifyOTP). */
        String fioTxnData;
        boolean fioVerified;
    }

    static final class E2eeSession {
        String sid;
        String deviceId;
        String random;
        long createdAt;
    }

    static final class Captcha {
        String code;
        long expiresAt;
    }

    static final class Otp {
        String code;
        String type;
        String mobile;
        long expiresAt;
        int failures;
        long verifiedAt;
    }

    /** A device's step outside a session: forgot password / user name, activation by code. */
    static final class DeviceStep {
        String kind;
        String userId;
        String mobile;
        long createdAt;
        /** forgot: the person is identified (questions answered or mobile confirmed); OTP may be sent. */
        boolean identified;
        boolean otpVerified;
        /** registration: the data given so far. */
        final Map<String, String> data = new HashMap<>();
    }

    static final class Order {
        String orderNo;
        /** The refund serial the bank assigns to the order (TransactionCashierTraceEntity.refundNo). */
        String refundNo;
        String channel;
        BigDecimal amount;
        BigDecimal refunded = BigDecimal.ZERO;
        String status;
        boolean dynamic;
        long createdAt;
        long paidAt;
        long expiresAt;
        String userId;
        String storeId;
        String tid;
        String payerName;
        String remark;
    }

    static final class Refund {
        String refundId;
        String txnNo;
        String orderNo;
        BigDecimal amount;
        String reason;
        String status;
        String applyUserId;
        long applyTime;
        long processTime;
        String remark;
    }

    static final class Transfer {
        String txnNo;
        String scrRefNo;
        String type;
        String toAccount;
        String toName;
        String bank;
        String bankType;
        String region;
        String postscript;
        BigDecimal amount;
        String status;
        long createdAt;
        long confirmedAt;
        String userId;
        /** The identity check the confirmation used: "password" (security/decrypt) or "FIO" (fio/vreifyOTP). */
        String checkedBy;
    }

    final BankCrypto crypto;
    final Merchant merchant = new Merchant();
    final Map<String, Store> stores = new LinkedHashMap<>();
    final Map<String, Terminal> terminals = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    /** device_id -> app public key (X.509 Base64). */
    final Map<String, String> appKeys = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** s_id of sessions ended because the same person logged in on another device. */
    final Set<String> replacedSessions = new LinkedHashSet<>();
    /** device_id -> captcha. */
    final Map<String, Captcha> captchas = new HashMap<>();
    /** device_id -> login step in progress. */
    final Map<String, LoginStep> loginSteps = new HashMap<>();
    /** device_id -> forgot / activation step in progress. */
    final Map<String, DeviceStep> deviceSteps = new HashMap<>();
    final Map<String, E2eeSession> e2eeSessions = new HashMap<>();
    /** owner (s_id or "device:" + device_id) + "|" + mobile digits + "|" + type -> OTP. */
    final Map<String, Otp> otps = new HashMap<>();
    /** mobile digits -> last OTP sent to it (test hook). */
    final Map<String, String> lastOtps = new HashMap<>();
    /** mobile digits -> last SMS other than an OTP sent to it (user name, activation code; test hook). */
    final Map<String, String> lastSms = new HashMap<>();
    /** activation code -> user id of the account it activates. */
    final Map<String, String> activeCodes = new LinkedHashMap<>();
    /** device_id -> push token (device_token, the app's FCM token) it last sent. */
    final Map<String, String> deviceTokens = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Refund> refunds = new LinkedHashMap<>();
    final Map<String, Transfer> transfers = new LinkedHashMap<>();
    /** device_id -> wrong forgot-password data given today {count, day}. */
    final Map<String, long[]> forgotFailures = new HashMap<>();
    /** business registration numbers already registered. */
    final Set<String> registeredBrNos = new LinkedHashSet<>();
    /** BOCHK business accounts the account forms register with: account number -> holder (HKID, or BR number). */
    final Map<String, String> bankAccounts = new LinkedHashMap<>();
    /** parameter/getValue values (BOCBILL_APP_ABOUT_URL: set by BankServer, a Documents list on its own base URL). */
    final Map<String, String> paramValues = new LinkedHashMap<>();
    /** parameter/getAppParam values. */
    final Map<String, String> appParams = new LinkedHashMap<>();
    /** logTrace/billLogCollection records, smilingFace/add ratings, appResponse/execute payloads. */
    final List<Object> billLogs = new ArrayList<>();
    final List<String[]> ratings = new ArrayList<>();
    private long serial;

    BankState(BankCrypto crypto) {
        this.crypto = crypto;
        merchant.merchantId = "M000001";
        merchant.name = "Harbour Tea House";
        merchant.chiName = "海港茶居";
        merchant.walletId = "W8520000001";
        for (String c : CHANNELS) {
            merchant.channels.put(c, !"UPI".equals(c));
        }
        merchant.fpsId = "1234567";
        merchant.smartNo = "012-875-0-123456";
        merchant.balance = new BigDecimal("25000.00");
        merchant.dailyLimit = 10000;
        merchant.yearlyLimit = 100000;
        merchant.dailyMaxLimit = 50000;
        merchant.yearlyMaxLimit = 500000;
        merchant.collectPerLimit = "5000.00";
        merchant.collectDayLimit = "50000.00";
        merchant.collectMonthLimit = "500000.00";

        appParams.put("otpIntervalTime", "60");
        appParams.put("idvExpireTime", "30");
        appParams.put("passCodeExpireTime", "90");
        registeredBrNos.add("12345678");
        bankAccounts.put(BankServer.HKID_ACCOUNT, BankServer.ACCOUNT_HKID);
        bankAccounts.put(BankServer.BR_ACCOUNT, "12345678");

        addStore("S001", "Harbour Tea House (Central)", "G/F, 12 Queen's Road Central, Hong Kong");
        addStore("S002", "Harbour Tea House (Mong Kok)", "Shop 3, 88 Nathan Road, Kowloon");
        addTerminal("T0001", "Counter 1", "S001");
        addTerminal("T0002", "Counter 2", "S001");
        addTerminal("T0003", "Counter 3", "S001");
        addTerminal("T0004", "Counter 1", "S002");
        addTerminal("T0005", "Counter 2", "S002");

        User admin = addUser("10001", BankServer.ADMIN_ACCOUNT, BankServer.ADMIN_MOBILE, ROLE_ADMIN, "", BankServer.ADMIN_PASSWORD);
        admin.userName = "Chan Tai Man";
        admin.questions.put("Q1", "Harbour");
        admin.questions.put("Q2", "1980-01-01");
        User adminCashier = addUser("10002", BankServer.ADMIN_ACCOUNT, BankServer.ADMIN_MOBILE, ROLE_ADMIN_CASHIER, "T0001", null);
        adminCashier.userName = admin.userName;
        adminCashier.canLogIn = false;
        adminCashier.adminId = admin.userId;
        admin.adminCashierId = adminCashier.userId;
        User cashier = addUser("10003", BankServer.CASHIER_ACCOUNT, BankServer.CASHIER_MOBILE, ROLE_CASHIER, "T0002", BankServer.CASHIER_PASSWORD);
        cashier.userName = "Lee Siu Ming";
        User newCashier = addUser("10004", BankServer.NEW_CASHIER_ACCOUNT, BankServer.NEW_CASHIER_MOBILE, ROLE_CASHIER, "T0004", BankServer.NEW_CASHIER_PASSWORD);
        newCashier.userName = "Wong Ka Yan";
        newCashier.questions.put("Q1", "Harbour");
        newCashier.certNo = "A1234563";
        newCashier.firstLogin = true;
        addUser("10006", BankServer.ADMIN2_ACCOUNT, BankServer.ADMIN2_MOBILE, ROLE_ADMIN, "", BankServer.ADMIN2_PASSWORD).userName = "Chan Mei Ling";
        addUser("10007", null, BankServer.NAMELESS_ADMIN_MOBILE, ROLE_ADMIN, "", BankServer.NAMELESS_ADMIN_PASSWORD).userName = "Lam Ka Ho";
        User pending = addUser("10005", null, BankServer.ACTIVATE_MOBILE, ROLE_ADMIN, "", null);
        pending.userName = "Ho Wai Kit";
        pending.canLogIn = false;
        pending.walletId = "W8520000002";
        activeCodes.put(BankServer.ACTIVE_CODE, pending.userId);

        seedRecords(adminCashier, cashier);
    }

    private void addStore(String id, String name, String address) {
        Store s = new Store();
        s.storeId = id;
        s.name = name;
        s.address = address;
        s.singleDynamicLimit = new BigDecimal("5000.00");
        s.singleStaticLimit = new BigDecimal("2000.00");
        s.dayLimit = new BigDecimal("30000.00");
        s.monthLimit = new BigDecimal("300000.00");
        stores.put(id, s);
    }

    private void addTerminal(String id, String name, String storeId) {
        Terminal t = new Terminal();
        t.terminalId = id;
        t.name = name;
        t.storeId = storeId;
        terminals.put(id, t);
    }

    User addUser(String userId, String account, String mobile, String role, String tid, String password) {
        User u = new User();
        u.userId = userId;
        u.busId = 20000 + users.size() + 1;
        u.account = account;
        u.mobile = mobile;
        u.role = role;
        u.walletId = merchant.walletId;
        u.tid = tid;
        Terminal t = terminals.get(tid);
        u.storeId = t == null ? "" : t.storeId;
        if (password != null) {
            setPassword(u, password);
        }
        u.notify.put("1", "1");
        u.notify.put("2", "1");
        u.notify.put("6", "0");
        if (!ROLE_ADMIN.equals(role)) {
            for (String[] p : PERMISSIONS) {
                u.permissions.add(p[1]);
            }
        }
        users.put(userId, u);
        return u;
    }

    /** A few paid, failed, refunded and unpaid orders and transfers over the last days, from the clock at start. */
    private void seedRecords(User adminCashier, User cashier) {
        long now = System.currentTimeMillis();
        String[] payers = {"CHAN**", "WONG**", "LAM**", "HO**", "CHEUNG**"};
        for (int i = 0; i < 12; i++) {
            User u = i % 3 == 0 ? adminCashier : cashier;
            Order o = newOrder(u, CHANNELS[i % CHANNELS.length], new BigDecimal(38 + i * 17).add(new BigDecimal("0.50")), false);
            o.createdAt = now - (i * 7L + 1) * 3600 * 1000;
            o.status = i % 5 == 4 ? ORDER_FAILED : ORDER_PAID;
            o.paidAt = o.status.equals(ORDER_PAID) ? o.createdAt + 20000 : 0;
            o.payerName = payers[i % payers.length];
            if (i == 2) {
                Refund r = newRefund(o, new BigDecimal("10.00"), "Item out of stock", u);
                r.applyTime = o.paidAt + 3600 * 1000;
                r.status = REFUND_COMPLETE;
                r.processTime = r.applyTime;
                o.refunded = r.amount;
            }
            if (i == 7 || i == 10) {
                Refund r = newRefund(o, new BigDecimal("20.00"), "Customer complaint", u);
                r.applyTime = o.paidAt + 600 * 1000;
                r.status = REFUND_PENDING;
            }
        }
        String[][] payees = {{"852-91234567", "MR CHAN", "Bank of Example"}, {"supplier@tea.example", "TEA LEAF CO LTD", "Example Bank HK"}};
        for (int i = 0; i < 2; i++) {
            Transfer t = new Transfer();
            t.txnNo = nextId("FT");
            t.scrRefNo = nextId("SR");
            t.type = i == 0 ? "MOBILE" : "EMAIL";
            t.toAccount = payees[i][0];
            t.toName = payees[i][1];
            t.bank = payees[i][2];
            t.bankType = "FPS";
            t.amount = new BigDecimal(i == 0 ? "300.00" : "1250.00");
            t.status = "1";
            t.createdAt = now - (i * 30L + 5) * 3600 * 1000;
            t.confirmedAt = t.createdAt;
            t.userId = adminCashier.adminId;
            transfers.put(t.txnNo, t);
            merchant.balance = merchant.balance.subtract(t.amount);
        }
    }

    String nextId(String prefix) {
        serial++;
        return prefix + String.format("%010d", System.currentTimeMillis() / 1000 % 10000000000L) + String.format("%04d", serial % 10000);
    }

    Order newOrder(User u, String channel, BigDecimal amount, boolean dynamic) {
        Order o = new Order();
        o.orderNo = nextId("OD");
        o.refundNo = nextId("RF");
        o.channel = channel;
        o.amount = amount;
        o.dynamic = dynamic;
        o.status = ORDER_UNPAID;
        o.createdAt = System.currentTimeMillis();
        o.expiresAt = o.createdAt + DYNAMIC_QR_SECONDS * 1000;
        o.userId = u.userId;
        o.tid = u.tid;
        o.storeId = u.storeId;
        orders.put(o.orderNo, o);
        return o;
    }

    Refund newRefund(Order o, BigDecimal amount, String reason, User by) {
        Refund r = new Refund();
        r.refundId = nextId("RA");
        r.txnNo = nextId("RT");
        r.orderNo = o.orderNo;
        r.amount = amount;
        r.reason = reason;
        r.applyUserId = by.userId;
        r.applyTime = System.currentTimeMillis();
        refunds.put(r.refundId, r);
        return r;
    }

    /** "Counter 1 (T0001)" for a terminal id; "" for none. */
    static String terminalLabel(BankState s, String tid) {
        Terminal t = tid == null ? null : s.terminals.get(tid);
        return t == null ? "" : t.name + " (" + t.terminalId + ")";
    }

    /** An unpaid order whose QR code timed out becomes a failed one. */
    void expireOrders() {
        long now = System.currentTimeMillis();
        for (Order o : orders.values()) {
            if (ORDER_UNPAID.equals(o.status) && o.dynamic && now > o.expiresAt) {
                o.status = ORDER_FAILED;
            }
        }
    }

    /** Refunds waiting for approval, plus the completed ones, reduce what can still be refunded. */
    BigDecimal refundable(Order o) {
        BigDecimal held = BigDecimal.ZERO;
        for (Refund r : refunds.values()) {
            if (r.orderNo.equals(o.orderNo) && REFUND_PENDING.equals(r.status)) {
                held = held.add(r.amount);
            }
        }
        BigDecimal left = o.amount.subtract(o.refunded).subtract(held);
        return left.signum() < 0 ? BigDecimal.ZERO : left;
    }

    void setPassword(User u, String password) {
        u.salt = crypto.newSalt();
        u.passwordHash = BankCrypto.passwordHash(u.salt, password);
        u.passwordSetAt = System.currentTimeMillis();
    }

    boolean passwordMatches(User u, String password) {
        if (u.passwordHash == null || password == null) {
            return false;
        }
        return MessageDigest.isEqual(u.passwordHash, BankCrypto.passwordHash(u.salt, password));
    }

    /** The user whose password guards this user (an admin's cashier identity uses its admin's). */
    User owner(User u) {
        return u.adminId != null ? users.get(u.adminId) : u;
    }

    /** A user who can log in, by user name or by mobile ("852-61234567"). */
    User findLoginUser(String accountOrMobile) {
        if (accountOrMobile == null || accountOrMobile.trim().isEmpty()) {
            return null;
        }
        String key = accountOrMobile.trim();
        for (User u : users.values()) {
            if (u.canLogIn && (key.equalsIgnoreCase(u.account) || key.equals(u.mobile))) {
                return u;
            }
        }
        return null;
    }

    User findByAccount(String account) {
        if (account == null || account.trim().isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (account.trim().equalsIgnoreCase(u.account)) {
                return u;
            }
        }
        return null;
    }

    /** Digits of a mobile number: "852-61234567", "+852 6123 4567" and "85261234567" are the same number. */
    static String digits(String mobile) {
        return mobile == null ? "" : mobile.replaceAll("[^0-9]", "");
    }

    static boolean sameMobile(String a, String b) {
        String da = digits(a);
        String db = digits(b);
        if (da.isEmpty() || db.isEmpty()) {
            return false;
        }
        // a local number without the area code names the same phone
        return da.equals(db) || (da.length() == 8 && db.endsWith(da)) || (db.length() == 8 && da.endsWith(db));
    }

    /** The live session of another device held by the same person, or null. */
    Session otherDeviceSession(String deviceId, User user) {
        String person = owner(user).userId;
        long now = System.currentTimeMillis();
        for (Session s : sessions.values()) {
            if (now - s.lastAccess <= SESSION_IDLE_MILLIS && !s.deviceId.equals(deviceId)
                    && owner(users.get(s.currentUserId)).userId.equals(person)) {
                return s;
            }
        }
        return null;
    }

    /** Opens a session; earlier sessions of the same person end (those of other devices are told so). */
    Session openSession(String deviceId, User user) {
        String person = owner(user).userId;
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            Session old = it.next();
            if (owner(users.get(old.currentUserId)).userId.equals(person)) {
                if (!old.deviceId.equals(deviceId)) {
                    replacedSessions.add(old.sid);
                }
                it.remove();
            }
        }
        Session s = new Session();
        s.sid = crypto.randomHex(16);
        s.deviceId = deviceId;
        s.currentUserId = user.userId;
        s.lastAccess = System.currentTimeMillis();
        sessions.put(s.sid, s);
        return s;
    }

    /** Ends every session of a user (account paused, deleted or password changed by the admin). */
    void endSessions(User user) {
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            if (it.next().currentUserId.equals(user.userId)) {
                it.remove();
            }
        }
    }

    /** The live session of s_id on this device, or null; a live session is kept alive. */
    Session liveSession(String sid, String deviceId) {
        if (sid == null || sid.isEmpty()) {
            return null;
        }
        Session s = sessions.get(sid);
        if (s == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        if (now - s.lastAccess > SESSION_IDLE_MILLIS) {
            sessions.remove(sid);
            return null;
        }
        if (deviceId == null || !deviceId.equals(s.deviceId)) {
            return null;
        }
        s.lastAccess = now;
        return s;
    }

    E2eeSession newE2eeSession(String deviceId) {
        long now = System.currentTimeMillis();
        for (Iterator<E2eeSession> it = e2eeSessions.values().iterator(); it.hasNext(); ) {
            if (now - it.next().createdAt > E2EE_MILLIS) {
                it.remove();
            }
        }
        E2eeSession e = new E2eeSession();
        e.sid = crypto.randomHex(16);
        e.deviceId = deviceId;
        e.random = crypto.randomHex(16);
        e.createdAt = now;
        e2eeSessions.put(e.sid, e);
        return e;
    }

    /**
     * Reads an E2EE PIN block "e2eeSid,BASE64:random" made for this device (see Endpoints.readPin) and returns the PIN.
     * The E2EE session is used once.
     */
    String openPinBlock(String block, String deviceId) throws Codes.ApiError {
        List<String> pins = openPinBlocks(deviceId, block);
        if (pins.size() != 1) {
            throw new Codes.ApiError(Codes.E2EE_INVALID);
        }
        return pins.get(0);
    }

    /**
     * Reads one or more E2EE blocks of one E2EE session ("e2eeSid,part[,part]", each part "BASE64:random"; a PIN change
     * block carries the current and the new PIN) and returns the PINs of all parts in order. The session is used once.
     */
    List<String> openPinBlocks(String deviceId, String... blocks) throws Codes.ApiError {
        String sid = null;
        List<String> parts = new ArrayList<>();
        for (String block : blocks) {
            if (block == null) {
                continue;
            }
            String[] fields = block.split(",");
            if (fields.length < 2 || (sid != null && !sid.equals(fields[0]))) {
                throw new Codes.ApiError(Codes.E2EE_INVALID);
            }
            sid = fields[0];
            for (int i = 1; i < fields.length; i++) {
                parts.add(fields[i]);
            }
        }
        E2eeSession e = sid == null ? null : e2eeSessions.remove(sid);
        if (e == null || !e.deviceId.equals(deviceId) || System.currentTimeMillis() - e.createdAt > E2EE_MILLIS) {
            throw new Codes.ApiError(Codes.E2EE_INVALID);
        }
        List<String> pins = new ArrayList<>();
        for (String part : parts) {
            String cipherText = part;
            int colon = part.indexOf(':');
            if (colon >= 0) {
                cipherText = part.substring(0, colon);
                if (!e.random.equals(part.substring(colon + 1))) {
                    throw new Codes.ApiError(Codes.E2EE_INVALID);
                }
            }
            String plain;
            try {
                plain = crypto.e2eeDecrypt(cipherText);
            } catch (GeneralSecurityException ex) {
                throw new Codes.ApiError(Codes.E2EE_INVALID);
            }
            if (!plain.startsWith(e.random)) {
                throw new Codes.ApiError(Codes.E2EE_INVALID);
            }
            pins.add(plain.substring(e.random.length()));
        }
        return pins;
    }

    /** True if the string looks like a PIN block of a live E2EE session. */
    boolean isPinBlock(String value) {
        if (value == null) {
            return false;
        }
        int comma = value.indexOf(',');
        return comma > 0 && e2eeSessions.containsKey(value.substring(0, comma));
    }
}
