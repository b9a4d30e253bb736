package bankserver;

// Stand-in for the bank's wallet server (https://wallet.example/): the merchant's smart account and its limits,
// collection limits, transfers out (FPS by mobile / email / FPS ID, bank account) and cashier management.
// Transfers reach payees of a small FPS directory (FPS_DIRECTORY); a proxy outside it is refused as the FPS would.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import constants.ApiKeys;

final class AccountEndpoints {

    /** FPS participants: code, English, traditional Chinese, simplified Chinese name; the first three are "top". */
    private static final String[][] BANKS = {
            {"012", "Bank of Example (Hong Kong)", "示例銀行(香港)", "示例银行(香港)"},
            {"004", "Harbour Banking Corporation", "海港銀行", "海港银行"},
            {"024", "Lion Rock Bank", "獅子山銀行", "狮子山银行"},
            {"003", "Victoria Commercial Bank", "維多利亞商業銀行", "维多利亚商业银行"},
            {"009", "Kowloon Savings Bank", "九龍儲蓄銀行", "九龙储蓄银行"},
            {"041", "Pearl River Bank", "珠江銀行", "珠江银行"},
            {"250", "Peak Stored Value Ltd", "山頂儲值有限公司", "山顶储值有限公司"},
    };
    /** FPS directory: proxy (mobile digits / e-mail / FPS ID / "bank code-account"), English name, Chinese name, bank code. */
    private static final String[][] FPS_DIRECTORY = {
            {"85291234567", "CHAN TAI MAN", "陳大文", "012"},
            {"85298765432", "LEE MEI LING", "李美玲", "004"},
            {"supplier@tea.example", "TEA LEAF CO LTD", "茶葉有限公司", "024"},
            {"billing@cups.example", "HARBOUR CUPS LTD", "海港杯具有限公司", "003"},
            {"1234568", "GOLDEN BAKERY", "金記餅店", "009"},
            {"004-123456789012", "MILK SUPPLY CO", "牛奶供應公司", "004"},
    };
    private static final String[][] REGIONS = {
            {"852", "香港", "香港", "Hong Kong"}, {"853", "澳門", "澳门", "Macao"}, {"86", "中國內地", "中国内地", "Chinese Mainland"},
            {"886", "台灣", "台湾", "Taiwan"}, {"65", "新加坡", "新加坡", "Singapore"}, {"44", "英國", "英国", "United Kingdom"},
            {"1", "美國", "美国", "United States"}, {"61", "澳洲", "澳洲", "Australia"},
    };
    private static final String[] REMIND_SCALES = {"50", "60", "70", "80", "90"};

    private final Endpoints core;
    private final BankState state;

    AccountEndpoints(Endpoints core, BankState state) {
        this.core = core;
        this.state = state;
        core.add("login/getMerchanInfo", this::smartInfo);
        core.add("smartAccountManager/getSmartInfo", this::smartInfo);
        core.add("smartAccountManager/getAccountBalance", this::accountBalance);
        core.add("smartAccountManager/updateSmartInfo", this::updateSmartInfo);
        core.add("register/settingLimit", this::settingLimit);
        core.add("collectionLimit/getStoreListAndRemindStatus", this::storeListAndRemind);
        core.add("collectionLimit/getStoreTransferLimit", this::storeTransferLimit);
        core.add("collectionLimit/updateRemindStatus", this::updateRemindStatus);
        core.add("transfer/hasBindSmartAccountOrStatus", this::hasBindSmartAccount);
        core.add("transfer/defaultInfo", this::defaultBank);
        core.add("transfer/bankTransferCheckSVN", this::checkSvn);
        core.add("transfer/transferRecently", this::recentTransfers);
        core.add("transfer/transferPreCheck", this::transferPreCheck);
        core.add("transfer/transferConfirmation", this::transferConfirmation);
        core.add("bankList/getBankList", this::bankList);
        core.add("globalRoamingList/getGlobalRoamingList", this::globalRoamingList);
        core.add("user/salesperson", this::salespersonList);
        core.add("user/salespersonDetails", this::salespersonDetails);
        core.add("user/getStore", this::storeList);
        core.add("user/getTerminal", this::terminalList);
        core.add("permission/getAllPermission", this::permissionList);
        core.add("user/insertUserBus", this::insertCashier);
        core.add("user/updateUserBus", this::updateCashier);
        core.add("user/changeCashierStatus", this::changeCashierStatus);
        core.add("user/pwdChange", this::cashierPassword);
    }

    // ---- smart account and limits ------------------------------------------------------------------

    private BankState.User admin(Endpoints.Call call) throws Codes.ApiError {
        return core.requireUser(call, BankState.ROLE_ADMIN);
    }

    /** Paid collections since an instant, optionally of one store. */
    private BigDecimal collected(long since, String storeId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (BankState.Order o : state.orders.values()) {
            if (BankState.ORDER_PAID.equals(o.status) && o.paidAt >= since && (storeId == null || storeId.equals(o.storeId))) {
                sum = sum.add(o.amount);
            }
        }
        return sum;
    }

    /** Transfers out since an instant. */
    private BigDecimal transferred(long since) {
        BigDecimal sum = BigDecimal.ZERO;
        for (BankState.Transfer t : state.transfers.values()) {
            if (t.confirmedAt >= since && BankState.ORDER_PAID.equals(t.status)) {
                sum = sum.add(t.amount);
            }
        }
        return sum;
    }

    private static long startOf(String pattern) {
        String now = Endpoints.time(System.currentTimeMillis(), pattern);
        return Endpoints.parseTime(pattern.equals("yyyyMMdd") ? now : pattern.equals("yyyyMM") ? now + "01" : now + "0101", false);
    }

    private BigDecimal availableDay() {
        BigDecimal left = new BigDecimal(state.merchant.dailyLimit).subtract(transferred(startOf("yyyyMMdd")));
        return left.signum() < 0 ? BigDecimal.ZERO : left;
    }

    private BigDecimal availableYear() {
        BigDecimal left = new BigDecimal(state.merchant.yearlyLimit).subtract(transferred(startOf("yyyy")));
        return left.signum() < 0 ? BigDecimal.ZERO : left;
    }

    /** SmartAccountEntity of the merchant (admin). */
    private JsonElement smartInfo(Endpoints.Call call) throws Codes.ApiError {
        BankState.User admin = admin(call);
        BankState.Merchant m = state.merchant;
        return Endpoints.json("fpsId", m.fpsId, "currency", BankState.CURRENCY, "balance", Endpoints.amount(m.balance),
                "daylyLimit", String.valueOf(m.dailyLimit), "yearlyLimit", String.valueOf(m.yearlyLimit), "cardState", m.cardState,
                "smartNo", m.smartNo, "mobile", admin.mobile, "daylyMaxLimit", m.dailyMaxLimit, "yearlyMaxLimit", m.yearlyMaxLimit,
                "collectPerLimit", m.collectPerLimit, "collectDayAmount", Endpoints.amount(collected(startOf("yyyyMMdd"), null)),
                "collectDayLimit", m.collectDayLimit, "collectMonthAmount", Endpoints.amount(collected(startOf("yyyyMM"), null)),
                "collectMonthLimit", m.collectMonthLimit, "availableYearAmt", Endpoints.amount(availableYear()),
                "availableDayAmt", Endpoints.amount(availableDay()));
    }

    private JsonElement accountBalance(Endpoints.Call call) throws Codes.ApiError {
        admin(call);
        return Endpoints.json("availableDayAmt", Endpoints.amount(availableDay()), "availableYearAmt", Endpoints.amount(availableYear()),
                "balance", Endpoints.amount(state.merchant.balance), "currency", BankState.CURRENCY);
    }

    /**
     * TYPE "R": resumes a suspended smart account (after an OTP of type "R"). Other TYPE: sets the transfer limits
     * daylyLimit / yearlyLimit (whole HKD, day <= year, within the maxima).
     */
    private JsonElement updateSmartInfo(Endpoints.Call call) throws Codes.ApiError {
        admin(call);
        String type = call.field(ApiKeys.TYPE);
        if (Endpoints.isEmpty(type)) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        if ("R".equals(type)) {
            core.requireOtp(core.requireSession(call), "R");
            state.merchant.cardState = "0";
            return null;
        }
        setLimits(call);
        return null;
    }

    /** TYPE "LOGIN_M": the transfer limits an admin sets on its first login, in the login step after the LOGIN OTP. */
    private JsonElement settingLimit(Endpoints.Call call) throws Codes.ApiError {
        String deviceId = Endpoints.requireDevice(call);
        BankState.LoginStep step = state.loginSteps.get(deviceId);
        if (step == null || !step.passwordVerified || !step.otpVerified
                || System.currentTimeMillis() - step.createdAt > BankState.LOGIN_STEP_MILLIS) {
            throw new Codes.ApiError(Codes.LOGIN_STEP_INVALID);
        }
        BankState.User user = state.users.get(step.userId);
        if (!"LOGIN_M".equals(call.field(ApiKeys.TYPE)) || !BankState.ROLE_ADMIN.equals(user.role)) {
            throw new Codes.ApiError(Codes.NO_PERMISSION);
        }
        setLimits(call);
        user.firstLogin = false;
        return null;
    }

    private void setLimits(Endpoints.Call call) throws Codes.ApiError {
        String d = call.field("daylyLimit");
        String y = call.field("yearlyLimit");
        long day = d == null || !d.trim().matches("[0-9]{1,9}") ? -1 : Long.parseLong(d.trim());
        long year = y == null || !y.trim().matches("[0-9]{1,9}") ? -1 : Long.parseLong(y.trim());
        BankState.Merchant m = state.merchant;
        if (day <= 0 || year <= 0 || day > m.dailyMaxLimit || year > m.yearlyMaxLimit || day > year) {
            throw new Codes.ApiError(Codes.LIMIT_INVALID);
        }
        m.dailyLimit = day;
        m.yearlyLimit = year;
    }

    private JsonElement storeListAndRemind(Endpoints.Call call) throws Codes.ApiError {
        admin(call);
        JsonArray quotas = new JsonArray();
        for (String s : REMIND_SCALES) {
            quotas.add(Endpoints.json("quotaKey", s, "quotaValue", s + "%"));
        }
        JsonArray stores = new JsonArray();
        for (BankState.Store s : state.stores.values()) {
            stores.add(Endpoints.json("storeId", s.storeId, "storeName", s.name));
        }
        BankState.Merchant m = state.merchant;
        return Endpoints.json("receiveRemindStatus", m.receiveRemindStatus, "singleDayRemindScale", m.singleDayRemindScale,
                "singleMonthRemindScale", m.singleMonthRemindScale, "remindQuotaList", quotas, "storeInfoList", stores);
    }

    /** storeId: the store's collection limits and what is left of them today / this month. */
    private JsonElement storeTransferLimit(Endpoints.Call call) throws Codes.ApiError {
        admin(call);
        String id = call.field(ApiKeys.storeId);
        BankState.Store s = id == null ? null : state.stores.get(id.trim());
        if (s == null) {
            throw new Codes.ApiError(Codes.STORE_NOT_FOUND);
        }
        BigDecimal day = s.dayLimit.subtract(collected(startOf("yyyyMMdd"), s.storeId));
        BigDecimal month = s.monthLimit.subtract(collected(startOf("yyyyMM"), s.storeId));
        return Endpoints.json("singleDynamicTransAmt", Endpoints.amount(s.singleDynamicLimit),
                "singleStaticTransAmt", Endpoints.amount(s.singleStaticLimit), "singleDayTransAmt", Endpoints.amount(s.dayLimit),
                "singleDayBalanceAmt", Endpoints.amount(day.max(BigDecimal.ZERO)), "singleMonthTransAmt", Endpoints.amount(s.monthLimit),
                "singleMonthBalanceAmt", Endpoints.amount(month.max(BigDecimal.ZERO)), "HKD", BankState.CURRENCY, "storeId", s.storeId);
    }

    /** One of receiveRemindStatus (Y / N), singleDayRemindScale, singleMonthRemindScale (a quotaKey). */
    private JsonElement updateRemindStatus(Endpoints.Call call) throws Codes.ApiError {
        admin(call);
        BankState.Merchant m = state.merchant;
        String all = call.field("receiveRemindStatus");
        String day = call.field("singleDayRemindScale");
        String month = call.field("singleMonthRemindScale");
        Set<String> scales = new LinkedHashSet<>();
        Collections.addAll(scales, REMIND_SCALES);
        if (all != null && (all.equals("Y") || all.equals("N"))) {
            m.receiveRemindStatus = all;
        } else if (day != null && scales.contains(day)) {
            m.singleDayRemindScale = day;
        } else if (month != null && scales.contains(month)) {
            m.singleMonthRemindScale = month;
        } else {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        return null;
    }

    // ---- transfers ---------------------------------------------------------------------------------

    private JsonElement hasBindSmartAccount(Endpoints.Call call) throws Codes.ApiError {
        admin(call);
        if ("1".equals(state.merchant.cardState)) {
            throw new Codes.ApiError(Codes.ACCOUNT_SUSPENDED);
        }
        return null;
    }

    private JsonElement defaultBank(Endpoints.Call call) throws Codes.ApiError {
        admin(call);
        return Endpoints.json("bankName", BANKS[0][0], "bankNameDesc", BANKS[0][1]);
    }

    private JsonElement checkSvn(Endpoints.Call call) throws Codes.ApiError {
        admin(call);
        return Endpoints.json("defaultSVNBOCAcNo", state.merchant.smartNo);
    }

    /** PAGE_SIZE: the last distinct payees, newest first. */
    private JsonElement recentTransfers(Endpoints.Call call) throws Codes.ApiError {
        admin(call);
        int size = Math.max(1, Math.min(50, Endpoints.parseInt(call.field(ApiKeys.PAGE_SIZE), 10)));
        Map<String, BankState.Transfer> last = new LinkedHashMap<>();
        BankState.Transfer[] all = state.transfers.values().toArray(new BankState.Transfer[0]);
        for (int i = all.length - 1; i >= 0 && last.size() < size; i--) {
            if (all[i].confirmedAt > 0 && !last.containsKey(all[i].toAccount)) {
                last.put(all[i].toAccount, all[i]);
            }
        }
        JsonArray list = new JsonArray();
        for (BankState.Transfer t : last.values()) {
            boolean email = "EMAIL".equals(t.type);
            JsonObject o = Endpoints.json("disCustName", t.toName, "type", email ? "1" : "0", "contactValue", t.toAccount, "note", t.toName,
                    "isEmail", email);
            o.addProperty(email ? "disEmail" : "disPhoneNo", t.toAccount);
            o.addProperty(email ? "email" : "phoneNo", t.toAccount);
            list.add(o);
        }
        return Endpoints.json("recently", list);
    }

    private JsonElement bankList(Endpoints.Call call) throws Codes.ApiError {
        admin(call);
        JsonArray all = new JsonArray();
        JsonArray top = new JsonArray();
        for (int i = 0; i < BANKS.length; i++) {
            JsonObject b = Endpoints.json("participantCode", BANKS[i][0], "participantName", BANKS[i][1],
                    "participantNameTc", BANKS[i][2], "participantNameSc", BANKS[i][3], "currency", BankState.CURRENCY,
                    "pageNumber", 1, "pageSize", BANKS.length, "total", BANKS.length);
            all.add(b);
            if (i < 3) {
                top.add(b);
            }
        }
        return Endpoints.json("bankList", all, "topBankList", top);
    }

    private JsonElement globalRoamingList(Endpoints.Call call) throws Codes.ApiError {
        core.requireUser(call);
        JsonArray list = new JsonArray();
        for (String[] r : REGIONS) {
            list.add(Endpoints.json("areaCode", r[0], "chineseName", r[1], "chineseSimplifiedName", r[2], "englishName", r[3]));
        }
        return Endpoints.json("globalRoamingList", list);
    }

    /** "0" / TRANSFER_MOBILE, "1" / TRANSFER_EMAIL, "2" / TRANSFER_FPS, "4" / TRANSFER_BANK: MOBILE, EMAIL, FPSID, BANK. */
    private static String transferKind(String type) {
        if (type == null) {
            return null;
        }
        switch (type.trim()) {
            case "0":
            case "TRANSFER_MOBILE":
                return "MOBILE";
            case "1":
            case "TRANSFER_EMAIL":
                return "EMAIL";
            case "2":
            case "TRANSFER_FPS":
                return "FPSID";
            case "4":
            case "TRANSFER_BANK":
                return "BANK";
            default:
                return null;
        }
    }

    /** The directory entry of a payee, or null. */
    private static String[] payee(String kind, String toAccount, String region, String bankCode) {
        if (toAccount == null || toAccount.trim().isEmpty()) {
            return null;
        }
        String key = toAccount.trim();
        if ("MOBILE".equals(kind)) {
            key = BankState.digits(key);
            if (key.length() == 8) {
                key = (region == null || region.trim().isEmpty() ? "852" : BankState.digits(region)) + key;
            }
        } else if ("EMAIL".equals(kind)) {
            key = key.toLowerCase(Locale.ROOT);
        } else if ("BANK".equals(kind)) {
            key = (bankCode == null ? "" : bankCode.trim()) + "-" + BankState.digits(key);
        }
        for (String[] p : FPS_DIRECTORY) {
            if (p[0].equals(key)) {
                return p;
            }
        }
        return null;
    }

    private static String bankName(String code) {
        for (String[] b : BANKS) {
            if (b[0].equals(code)) {
                return b[1];
            }
        }
        return "";
    }

    /** "CHAN T** M**": the payee name as FPS shows it before the payment. */
    private static String masked(String name) {
        StringBuilder sb = new StringBuilder();
        for (String word : name.split(" ")) {
            if (sb.length() > 0) {
                sb.append(' ').append(word.charAt(0)).append("**");
            } else {
                sb.append(word);
            }
        }
        return sb.toString();
    }

    private void checkFunds(BigDecimal amount) throws Codes.ApiError {
        if ("1".equals(state.merchant.cardState)) {
            throw new Codes.ApiError(Codes.ACCOUNT_SUSPENDED);
        }
        if (amount.compareTo(state.merchant.balance) > 0) {
            throw new Codes.ApiError(Codes.INSUFFICIENT_BALANCE);
        }
        if (amount.compareTo(availableDay()) > 0 || amount.compareTo(availableYear()) > 0) {
            throw new Codes.ApiError(Codes.OVER_TRANSFER_LIMIT);
        }
    }

    /**
     * REGION, TO_ACCOUNT, TRANSFER_AMOUNT, BANK_TYPE, TRANSFER_TYPE, REFERENCE, POSTSCRIPT, BANK_NAME (bank code for a
     * bank account), TO_NAME, IS_QRCODE: looks the payee up and checks balance and limits; the transfer waits under
     * its scrRefNo for transfer/transferConfirmation.
     */
    private JsonElement transferPreCheck(Endpoints.Call call) throws Codes.ApiError {
        BankState.User admin = admin(call);
        String kind = transferKind(call.field(ApiKeys.TRANSFER_TYPE));
        BigDecimal amount = Endpoints.money(call.field(ApiKeys.TRANSFER_AMOUNT));
        if (kind == null || amount == null) {
            throw new Codes.ApiError(amount == null ? Codes.AMOUNT_INVALID : Codes.BAD_REQUEST);
        }
        String[] p = payee(kind, call.field(ApiKeys.TO_ACCOUNT), call.field(ApiKeys.REGION), call.field(ApiKeys.BANK_NAME));
        String toName = call.field(ApiKeys.TO_NAME);
        if (p == null || ("BANK".equals(kind) && (toName == null || !toName.trim().equalsIgnoreCase(p[1])))) {
            throw new Codes.ApiError(Codes.PAYEE_INVALID);
        }
        String postscript = call.field(ApiKeys.POSTSCRIPT);
        if (postscript != null && postscript.length() > 140) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        checkFunds(amount);
        BankState.Transfer t = new BankState.Transfer();
        t.scrRefNo = state.nextId("SR");
        t.type = kind;
        t.toAccount = call.field(ApiKeys.TO_ACCOUNT).trim();
        t.toName = p[1];
        t.bank = bankName(p[3]);
        t.bankType = call.field(ApiKeys.BANK_TYPE);
        t.region = call.field(ApiKeys.REGION);
        t.postscript = postscript;
        t.amount = amount;
        t.status = BankState.ORDER_UNPAID;
        t.createdAt = System.currentTimeMillis();
        t.userId = admin.userId;
        state.transfers.put(t.scrRefNo, t);
        return Endpoints.json("acNo", state.merchant.smartNo, "crDisplayedEngNm", masked(p[1]), "crChinNm", p[2],
                "dbtrNm", state.merchant.name, "drAmt", Endpoints.amount(amount), "srvcChrgDrCur", BankState.CURRENCY,
                "smartAcLevel", "1", "crMembId", p[3], "postscript", postscript, "scrRefNo", t.scrRefNo,
                "transferType", call.field(ApiKeys.TRANSFER_TYPE), "accountNo", t.toAccount,
                "billReference", call.field(ApiKeys.REFERENCE), "transferBank", t.bank, "paymentCategory", "P2P");
    }

    /**
     * SCR_REF_NO of a pre-checked transfer with the same TO_ACCOUNT, TRANSFER_AMOUNT and TRANSFER_TYPE; needs an OTP
     * of type REFERENCE (TransferOTPActivity's action, "TRANSFER" by default) and a password check (security/decrypt)
     * or, on a device bound to FIO, the soft token's confirmation (fio/vreifyOTP).
     */
    private JsonElement transferConfirmation(Endpoints.Call call) throws Codes.ApiError {
        admin(call);
        BankState.Session session = core.requireSession(call);
        String ref = call.field(ApiKeys.SCR_REF_NO);
        BankState.Transfer t = ref == null ? null : state.transfers.get(ref.trim());
        if (t == null || t.confirmedAt > 0 || System.currentTimeMillis() - t.createdAt > BankState.VERIFIED_MILLIS) {
            throw new Codes.ApiError(Codes.TRANSFER_NOT_FOUND);
        }
        String kind = transferKind(call.field(ApiKeys.TRANSFER_TYPE));
        BigDecimal amount = Endpoints.money(call.field(ApiKeys.TRANSFER_AMOUNT));
        String to = call.field(ApiKeys.TO_ACCOUNT);
        if (!t.toAccount.equals(to == null ? null : to.trim()) || amount == null || amount.compareTo(t.amount) != 0
                || (kind != null && !kind.equals(t.type))) {
            throw new Codes.ApiError(Codes.TRANSFER_NOT_FOUND);
        }
        String action = call.field(ApiKeys.REFERENCE);
        core.requireOtp(session, Endpoints.isEmpty(action) ? "TRANSFER" : action.trim());
        try { // a biometric (FIO) confirmation, fio/vreifyOTP, stands for the password check on a bound device
            core.requireOtp(session, "FIO");
            t.checkedBy = "FIO";
        } catch (Codes.ApiError e) {
            core.requirePasswordCheck(session);
            t.checkedBy = "password";
        }
        state.transfers.remove(t.scrRefNo);
        try {
            checkFunds(t.amount);
        } catch (Codes.ApiError e) { // balance or limits used up since the pre-check: the order fails
            throw new Codes.ApiError(Codes.TRANSFER_NOT_FOUND);
        }
        t.txnNo = state.nextId("FT");
        t.status = BankState.ORDER_PAID;
        t.confirmedAt = System.currentTimeMillis();
        state.transfers.put(t.txnNo, t);
        state.merchant.balance = state.merchant.balance.subtract(t.amount);
        return Endpoints.json("acNo", state.merchant.smartNo, "crDisplayedEngNm", masked(t.toName), "dbtrNm", state.merchant.name,
                "transferBank", t.bank, "transferDate", Endpoints.time(t.confirmedAt, "yyyy-MM-dd HH:mm:ss"),
                "drAmt", Endpoints.amount(t.amount), "srvcChrgDrCur", BankState.CURRENCY, "smartAcLevel", "1",
                "collectionAccount", t.toAccount, "postscript", t.postscript, "preBank", bankName(BANKS[0][0]),
                "billReference", action, "txnId", t.txnNo, "scrRefNo", t.scrRefNo, "paymentCategory", "P2P");
    }

    // ---- cashier management ------------------------------------------------------------------------

    private static String busName(BankState.User u) {
        return u.userName != null ? u.userName : u.account;
    }

    /** The admin's cashiers (its own cashier identity first). */
    private JsonElement salespersonList(Endpoints.Call call) throws Codes.ApiError {
        BankState.User admin = admin(call);
        JsonArray list = new JsonArray();
        int active = 0;
        int total = 0;
        for (BankState.User u : state.users.values()) {
            if (!isCashier(u)) {
                continue;
            }
            total++;
            active += BankState.STATUS_ACTIVE.equals(u.status) ? 1 : 0;
            list.add(Endpoints.json("busId", u.busId, "userId", Integer.parseInt(u.userId), "status", u.status,
                    "userName", busName(u), "haveAdminContactCashier", admin.userId.equals(u.adminId) ? "1" : "0"));
        }
        return Endpoints.json("userBusList", list, "businessName", state.merchant.name, "cashierProportion", active + "/" + total);
    }

    private boolean isCashier(BankState.User u) {
        return (BankState.ROLE_CASHIER.equals(u.role) || BankState.ROLE_ADMIN_CASHIER.equals(u.role))
                && state.merchant.walletId.equals(u.walletId) && !u.deleted;
    }

    private BankState.User cashier(Endpoints.Call call) throws Codes.ApiError {
        String id = call.field(ApiKeys.cashierId);
        BankState.User u = id == null ? null : state.users.get(id.trim());
        if (u == null || !isCashier(u)) {
            throw new Codes.ApiError(Codes.CASHIER_NOT_FOUND);
        }
        return u;
    }

    private JsonObject storeJson(BankState.Store s, String tid) {
        return Endpoints.json("storeId", s.storeId, "storeName", s.name, "storeAddress", s.address, "tid", tid);
    }

    private JsonArray permissionsJson(Set<String> ids) {
        JsonArray list = new JsonArray();
        for (String[] p : BankState.PERMISSIONS) {
            if (ids == null || ids.contains(p[1])) {
                list.add(Endpoints.json("keyword", p[0], "permissionId", p[1], "permissionDesc", p[2]));
            }
        }
        return list;
    }

    /** cashierId: CashierDetailEntity. */
    private JsonElement salespersonDetails(Endpoints.Call call) throws Codes.ApiError {
        BankState.User admin = admin(call);
        BankState.User u = cashier(call);
        BankState.Terminal t = state.terminals.get(u.tid);
        JsonObject o = Endpoints.json("userId", u.userId, "userName", busName(u), "busId", String.valueOf(u.busId),
                "account", u.account, "mobile", u.mobile, "status", u.status,
                "haveAdminContactCashier", admin.userId.equals(u.adminId) ? "1" : "0",
                "permissionList", permissionsJson(u.permissions));
        if (t != null) {
            o.add("storeInfo", storeJson(state.stores.get(t.storeId), t.terminalId));
            o.add("collectorderTrml", Endpoints.json("terminalId", t.terminalId, "terminalName", t.name, "custName", busName(u)));
        }
        return o;
    }

    private JsonElement storeList(Endpoints.Call call) throws Codes.ApiError {
        admin(call);
        JsonArray list = new JsonArray();
        for (BankState.Store s : state.stores.values()) {
            list.add(storeJson(s, null));
        }
        return Endpoints.json("storeList", list);
    }

    /** The user collecting on a terminal, or null. */
    private BankState.User terminalUser(String tid) {
        for (BankState.User u : state.users.values()) {
            if (tid.equals(u.tid) && isCashier(u)) {
                return u;
            }
        }
        return null;
    }

    /** storeCode: the store's terminals in use and free. */
    private JsonElement terminalList(Endpoints.Call call) throws Codes.ApiError {
        admin(call);
        String store = call.field(ApiKeys.storeCode);
        if (store == null || !state.stores.containsKey(store.trim())) {
            throw new Codes.ApiError(Codes.STORE_NOT_FOUND);
        }
        JsonArray used = new JsonArray();
        JsonArray free = new JsonArray();
        for (BankState.Terminal t : state.terminals.values()) {
            if (t.storeId.equals(store.trim())) {
                BankState.User u = terminalUser(t.terminalId);
                (u == null ? free : used).add(Endpoints.json("terminalId", t.terminalId, "terminalName", t.name,
                        "custName", u == null ? null : busName(u)));
            }
        }
        return Endpoints.json("terminalListNormalUsed", used, "terminalListNotUsed", free);
    }

    private JsonElement permissionList(Endpoints.Call call) throws Codes.ApiError {
        admin(call);
        return Endpoints.json("permissionList", permissionsJson(null));
    }

    /** A free terminal of the merchant, or TERMINAL_INVALID; the cashier itself may keep its own. */
    private BankState.Terminal freeTerminal(String tid, BankState.User self) throws Codes.ApiError {
        BankState.Terminal t = tid == null ? null : state.terminals.get(tid.trim());
        if (t == null) {
            throw new Codes.ApiError(Codes.TERMINAL_INVALID);
        }
        BankState.User holder = terminalUser(t.terminalId);
        if (holder != null && holder != self) {
            throw new Codes.ApiError(Codes.TERMINAL_INVALID);
        }
        return t;
    }

    private Set<String> permissionIds(Endpoints.Call call) throws Codes.ApiError {
        JsonElement e = call.body.get(ApiKeys.roleList);
        Set<String> known = new LinkedHashSet<>();
        for (String[] p : BankState.PERMISSIONS) {
            known.add(p[1]);
        }
        Set<String> ids = new LinkedHashSet<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement id : e.getAsJsonArray()) {
                ids.add(id.isJsonPrimitive() ? id.getAsString() : "");
            }
        }
        if (ids.isEmpty() || !known.containsAll(ids)) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        return ids;
    }

    /**
     * New cashier after an OTP of type ADMIN_ADD_CASHIER: userName (login name), bindCode (free terminal id),
     * pin (E2EE block of its first password), storeId (the terminal's store), roleList (permission ids),
     * type "ADMCASHIER" (the admin's own cashier identity, if it has none) or else an ordinary cashier, who must change
     * the password on its first login.
     */
    private JsonElement insertCashier(Endpoints.Call call) throws Codes.ApiError {
        BankState.User admin = admin(call);
        BankState.Session session = core.requireSession(call);
        boolean own = BankState.ROLE_ADMIN_CASHIER.equals(call.field("type"));
        if (own && admin.adminCashierId != null) {
            throw new Codes.ApiError(Codes.NO_PERMISSION);
        }
        String name = call.field(ApiKeys.userName);
        if (!own) {
            core.checkNewUserName(name, null);
        }
        BankState.Terminal t = freeTerminal(call.field(ApiKeys.bindCode), null);
        if (!t.storeId.equals(call.field(ApiKeys.storeId))) {
            throw new Codes.ApiError(Codes.STORE_NOT_FOUND);
        }
        Set<String> permissions = permissionIds(call);
        String password = state.openPinBlock(call.field(ApiKeys.pin), call.deviceId());
        core.requireOtp(session, "ADMIN_ADD_CASHIER");
        int max = 10000;
        for (String key : state.users.keySet()) {
            max = Math.max(max, Integer.parseInt(key));
        }
        String id = String.valueOf(max + 1);
        BankState.User u = state.addUser(id, own ? admin.account : name.trim(), own ? admin.mobile : "", own
                ? BankState.ROLE_ADMIN_CASHIER : BankState.ROLE_CASHIER, t.terminalId, null);
        if (own) {
            u.canLogIn = false;
            u.adminId = admin.userId;
            u.userName = admin.userName;
            admin.adminCashierId = u.userId;
        } else {
            core.setNewPassword(u, password);
            u.firstLogin = true;
        }
        u.permissions.clear();
        u.permissions.addAll(permissions);
        return null;
    }

    /**
     * The app's CashierDetailActivity fills the body as: cashierId = user id, userName = log-in name (its user-name box
     * holds the account), storeCode = store id, storeId = terminal id, roleList = permission ids; userType "ADMCASHIER"
     * present = also resume a paused cashier (after a password check). The display name stays.
     */
    private JsonElement updateCashier(Endpoints.Call call) throws Codes.ApiError {
        admin(call);
        BankState.User u = cashier(call);
        BankState.User owner = state.owner(u);
        String name = call.field(ApiKeys.userName);
        if (name == null || !name.trim().equalsIgnoreCase(u.account)) {
            core.checkNewUserName(name, owner);
        }
        BankState.Terminal t = freeTerminal(call.field(ApiKeys.storeId), u);
        if (!t.storeId.equals(call.field(ApiKeys.storeCode))) {
            throw new Codes.ApiError(Codes.STORE_NOT_FOUND);
        }
        Set<String> permissions = permissionIds(call);
        boolean resume = call.field(ApiKeys.userType) != null;
        if (resume) {
            core.requirePasswordCheck(core.requireSession(call));
            u.status = BankState.STATUS_ACTIVE;
        }
        for (BankState.User o : state.users.values()) {
            if (o == owner || owner.userId.equals(o.adminId)) {
                o.account = name.trim();
            }
        }
        u.tid = t.terminalId;
        u.storeId = t.storeId;
        u.permissions.clear();
        u.permissions.addAll(permissions);
        return null;
    }

    /** cashierId, userType "pause" or "delete" (the admin's own cashier identity cannot be deleted). */
    private JsonElement changeCashierStatus(Endpoints.Call call) throws Codes.ApiError {
        BankState.User admin = admin(call);
        BankState.User u = cashier(call);
        String action = call.field(ApiKeys.userType);
        if ("pause".equals(action)) {
            u.status = BankState.STATUS_PAUSED;
        } else if ("delete".equals(action) && !admin.userId.equals(u.adminId)) {
            u.deleted = true;
            u.canLogIn = false;
            u.tid = "";
        } else {
            throw new Codes.ApiError("delete".equals(action) ? Codes.NO_PERMISSION : Codes.BAD_REQUEST);
        }
        state.endSessions(u);
        return Endpoints.json("action", action);
    }

    /** cashierId, pin (E2EE block): the admin gives an ordinary cashier a new password, to change on its next login. */
    private JsonElement cashierPassword(Endpoints.Call call) throws Codes.ApiError {
        admin(call);
        BankState.User u = cashier(call);
        if (!BankState.ROLE_CASHIER.equals(u.role)) {
            throw new Codes.ApiError(Codes.NO_PERMISSION);
        }
        core.setNewPassword(u, state.openPinBlock(call.field(ApiKeys.pin), call.deviceId()));
        u.firstLogin = true;
        state.endSessions(u);
        return null;
    }
}
