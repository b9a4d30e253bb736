package bankserver;

// Stand-in for the bank's wallet server (https://wallet.example/): collecting by QR code, payment channels,
// transaction records, refunds and refund approval. Records are computed from the orders, refunds and transfers
// in BankState; the record requests' body fields carry what the app's presenters put into them (see each method).

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import constants.ApiKeys;

final class PayEndpoints {

    private static final int PAGE_SIZE = 10;
    private static final long REFUND_APPROVAL_DAYS = 7;
    private static final String[][] CHANNEL_NAMES = {
            {"ALP", "Alipay"}, {"WXP", "WeChat Pay"}, {"UPI", "UnionPay"}, {"FPS", "FPS"}, {"EMV", "FPS (EMV)"}};

    private final Endpoints core;
    private final BankState state;

    PayEndpoints(Endpoints core, BankState state) {
        this.core = core;
        this.state = state;
        core.add("userconfig/getUserConfig", this::getUserConfig);
        core.add("userconfig/settingPayChannel", this::settingPayChannel);
        core.add("user/getStoreInfo", this::getStoreInfo);
        core.add("pay/getStaticQrCode", this::getStaticQrCode);
        core.add("pay/getDynamicQrCode", this::getDynamicQrCode);
        core.add("pay/queryRecord", this::queryRecord);
        core.add("pay/queryHistoryRecord", this::queryHistoryRecord);
        core.add("txn/actionTxnHistEnquiry", this::txnHistEnquiry);
        core.add("txn/actionTxnHistItem", this::txnHistItem);
        core.add("pay/getVaildRefundAmt", this::validRefundAmount);
        core.add("pay/refundOrder", this::refundOrder);
        core.add("refund/refundApplyRecord", call -> refundList(call, true));
        core.add("refund/alreadyProcessedRefundRecord", call -> refundList(call, false));
        core.add("refund/refundApplyDetail", this::refundDetail);
        core.add("refund/pendingRefundRecordCount", this::pendingRefundCount);
        core.add("refundCheck/doRefundCheck", this::doRefundCheck);
        core.add("refundCheck/getRefundCheckSwitchStatus", this::refundSwitchStatus);
        core.add("refundCheck/updateRefundCheckSwitchStatus", this::updateRefundSwitch);
    }

    // ---- channels, store, QR codes -----------------------------------------------------------------

    /**
     * TYPE "ALL" (settings) or REFERENCE "RECORD" (record filter): every channel with channelStatus 1/0 (the record
     * filter has one FPS box that filters FPS and EMV together: EMV is not listed to it a second time);
     * REFERENCE "DYNAMIC" / "STATIC" (collecting): the enabled channels only.
     */
    private JsonElement getUserConfig(Endpoints.Call call) throws Codes.ApiError {
        core.requireUser(call);
        String key = call.field(ApiKeys.REFERENCE);
        if (key == null) {
            key = call.field(ApiKeys.TYPE);
        }
        boolean record = "RECORD".equals(key);
        boolean all = "ALL".equals(key) || record;
        if (!all && !"DYNAMIC".equals(key) && !"STATIC".equals(key)) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        JsonArray channels = new JsonArray();
        for (String[] c : CHANNEL_NAMES) {
            boolean on = state.merchant.channels.get(c[0]);
            if ((all || on) && !(record && c[0].equals("EMV"))) {
                channels.add(Endpoints.json("channelName", c[0], "paymentName", c[1], "channelStatus", on ? "1" : "0"));
            }
        }
        return Endpoints.json("channels", channels);
    }

    /** PAY_CHANNELS: the channel codes to accept (at least one); the merchant's owner only. */
    private JsonElement settingPayChannel(Endpoints.Call call) throws Codes.ApiError {
        core.requireUser(call, BankState.ROLE_ADMIN, BankState.ROLE_ADMIN_CASHIER);
        JsonElement e = call.body.get(ApiKeys.PAY_CHANNELS);
        Set<String> on = new LinkedHashSet<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                on.add(c.isJsonPrimitive() ? c.getAsString() : "");
            }
        }
        if (on.isEmpty() || !state.merchant.channels.keySet().containsAll(on)) {
            throw new Codes.ApiError(Codes.CHANNEL_INVALID);
        }
        for (String c : state.merchant.channels.keySet()) {
            state.merchant.channels.put(c, on.contains(c));
        }
        return null;
    }

    /** The store and terminal the current user collects for. */
    private JsonElement getStoreInfo(Endpoints.Call call) throws Codes.ApiError {
        BankState.User user = collector(call);
        BankState.Store store = state.stores.get(user.storeId);
        return Endpoints.json("storeId", store.storeId, "storeName", store.name, "storeAddress", store.address, "tid", user.tid);
    }

    /**
     * QR_CODE_ID = channel code: the terminal's fixed QR code of that channel (the payer types the amount); without one
     * (the drawer's "Static QR Code"), that of the first enabled channel.
     */
    private JsonElement getStaticQrCode(Endpoints.Call call) throws Codes.ApiError {
        BankState.User user = collector(call);
        if (!Endpoints.hasPermission(user, "staticQrCode") && !Endpoints.hasPermission(user, "makeCollect")) {
            throw new Codes.ApiError(Codes.NO_PERMISSION);
        }
        String code = call.field(ApiKeys.QR_CODE_ID);
        for (java.util.Map.Entry<String, Boolean> c : state.merchant.channels.entrySet()) {
            if (Endpoints.isEmpty(code) && c.getValue()) {
                code = c.getKey();
            }
        }
        String channel = enabledChannel(code);
        BankState.Store store = state.stores.get(user.storeId);
        JsonObject o = Endpoints.json("merchantEngName", state.merchant.name, "merchantChiName", state.merchant.chiName,
                "paymentType", channel, "footTitle", store.name, "footContent", BankState.terminalLabel(state, user.tid),
                "staticQrSingleTranLmt", Endpoints.amount(store.singleStaticLimit));
        o.addProperty("qrCode", "https://qr.wallet.example/s/" + channel + "/" + state.merchant.merchantId + "/" + user.tid);
        return o;
    }

    /** AMOUNT, PAYMENT_TYPE: a new unpaid order and its QR code, valid for DYNAMIC_QR_SECONDS. */
    private JsonElement getDynamicQrCode(Endpoints.Call call) throws Codes.ApiError {
        BankState.User user = collector(call);
        if (!Endpoints.hasPermission(user, "makeCollect")) {
            throw new Codes.ApiError(Codes.NO_PERMISSION);
        }
        BigDecimal amount = Endpoints.money(call.field(ApiKeys.AMOUNT));
        if (amount == null) {
            throw new Codes.ApiError(Codes.AMOUNT_INVALID);
        }
        String channel = enabledChannel(call.field(ApiKeys.PAYMENT_TYPE));
        BankState.Store store = state.stores.get(user.storeId);
        if (amount.compareTo(store.singleDynamicLimit) > 0 || amount.compareTo(new BigDecimal(state.merchant.collectPerLimit)) > 0) {
            throw new Codes.ApiError(Codes.OVER_COLLECT_LIMIT);
        }
        BankState.Order order = state.newOrder(user, channel, amount, true);
        JsonObject o = Endpoints.json("billNo", order.orderNo, "merchantEngName", state.merchant.name,
                "merchantChiName", state.merchant.chiName, "merchantName", state.merchant.name, "companyName", state.merchant.name,
                "amount", Endpoints.amount(amount), "currency", BankState.CURRENCY, "paymentType", channel, "tid", user.tid,
                "terminalName", BankState.terminalLabel(state, user.tid), "txnFeeAmt", "0.00",
                "qrCode", "https://qr.wallet.example/d/" + order.orderNo, "refreshTime", BankState.DYNAMIC_QR_SECONDS,
                "tmpStp", Endpoints.time(order.createdAt, "yyyyMMddHHmmss"));
        if (channel.equals("FPS") || channel.equals("EMV")) {
            o.addProperty("fppId", state.merchant.fpsId);
        }
        return o;
    }

    /**
     * The "payment received" push of a paid dynamic-QR order (the fields MyFirebaseMessagingService reads; txnFeeAmt is
     * the amount the result screen shows), sent through the messaging servers to each device where the collecting user
     * is logged in, if the user's collect notice (notifyType 1) is on.
     */
    static void notifyPaid(BankState state, BankState.Order order) {
        BankState.User user = state.users.get(order.userId);
        if (!"1".equals(user.notify.get("1"))) {
            return;
        }
        BankState.Store store = state.stores.get(order.storeId);
        java.util.Map<String, String> data = new java.util.HashMap<>();
        data.put("MSGTYPE", "DYNQRCODE");
        data.put("qrCodeType", "DYNAMIC");
        data.put("tmpStp", Endpoints.time(order.paidAt, "yyyy-MM-dd HH:mm:ss"));
        data.put("tid", order.tid);
        data.put("txnFeeAmt", Endpoints.amount(order.amount));
        data.put("cur", BankState.CURRENCY);
        data.put("channelName", order.channel);
        data.put("message", "Payment received: " + BankState.CURRENCY + " " + Endpoints.amount(order.amount));
        data.put("merchantName", state.merchant.name);
        data.put("companyName", state.merchant.name);
        data.put("storeName", store == null ? "" : store.name);
        data.put("terminalName", BankState.terminalLabel(state, order.tid));
        data.put("userId", order.userId);
        data.put("storeId", order.storeId);
        if (order.channel.equals("FPS") || order.channel.equals("EMV")) {
            data.put("fppId", state.merchant.fpsId);
        }
        for (BankState.Session session : state.sessions.values()) {
            boolean live = System.currentTimeMillis() - session.lastAccess <= BankState.SESSION_IDLE_MILLIS;
            if (live && session.currentUserId.equals(order.userId) && state.deviceTokens.containsKey(session.deviceId)) {
                com.google.firebase.messaging.MessagingServer.send(state.deviceTokens.get(session.deviceId), data);
            }
        }
    }

    private BankState.User collector(Endpoints.Call call) throws Codes.ApiError {
        BankState.User user = core.requireUser(call, BankState.ROLE_ADMIN_CASHIER, BankState.ROLE_CASHIER);
        if (Endpoints.isEmpty(user.tid) || !state.stores.containsKey(user.storeId)) {
            throw new Codes.ApiError(Codes.TERMINAL_INVALID);
        }
        return user;
    }

    private String enabledChannel(String code) throws Codes.ApiError {
        Boolean on = code == null ? null : state.merchant.channels.get(code.trim());
        if (on == null || !on) {
            throw new Codes.ApiError(Codes.CHANNEL_INVALID);
        }
        return code.trim();
    }

    // ---- records -----------------------------------------------------------------------------------

    /** One line of the records: a collected order, a refund paid out, or a transfer out. */
    private final class Entry {
        final long time;
        final String txnNo;
        final BankState.Order order;
        final BankState.Refund refund;
        final BankState.Transfer transfer;

        Entry(BankState.Order order, BankState.Refund refund, BankState.Transfer transfer) {
            this.order = refund != null ? state.orders.get(refund.orderNo) : order;
            this.refund = refund;
            this.transfer = transfer;
            if (refund != null) {
                time = refund.processTime;
                txnNo = refund.txnNo;
            } else if (transfer != null) {
                time = transfer.confirmedAt;
                txnNo = transfer.txnNo;
            } else {
                time = order.paidAt > 0 ? order.paidAt : order.createdAt;
                txnNo = order.orderNo;
            }
        }

        boolean credit() {
            return refund == null && transfer == null;
        }

        /** "1" success, "0" failure, "2" unpaid. */
        String status() {
            return refund != null ? BankState.ORDER_PAID : transfer != null ? transfer.status : order.status;
        }

        BigDecimal amount() {
            return refund != null ? refund.amount : transfer != null ? transfer.amount : order.amount;
        }

        String statusDesc() {
            String s = status();
            return BankState.ORDER_PAID.equals(s) ? "Successful" : BankState.ORDER_UNPAID.equals(s) ? "Unpaid" : "Failed";
        }

        String explain() {
            return refund != null ? "Refund" : transfer != null ? "Transfer to " + transfer.toName : "Collection";
        }

        String outType() {
            return refund != null ? "REFUND" : transfer != null ? "TRANSFER" : "COLLECT";
        }

        String srcRefNo() {
            return "SRC" + txnNo.substring(2);
        }

        /** TransactionCashierTraceEntity. */
        JsonObject cashierJson(BankState.User viewer) {
            BankState.Store store = state.stores.get(order.storeId);
            JsonObject o = Endpoints.json("tid", order.tid, "transType", outType(), "storeName", store == null ? "" : store.name,
                    "terlName", BankState.terminalLabel(state, order.tid), "txnRemark", refund != null ? refund.reason : order.remark,
                    "txnChannel", order.channel, "txnExplain", explain(), "showType", credit() ? "+" : "-",
                    "txnCurrency", BankState.CURRENCY, "txnAmt", Endpoints.amount(amount()), "txnName", order.payerName,
                    "txnSign", credit() ? "1" : "2", "txnStatusDesc", statusDesc(), "txnDate", Endpoints.time(time, "yyyy-MM-dd HH:mm:ss"),
                    "txnNo", txnNo, "txnStatus", status());
            if (credit()) {
                boolean refundable = canRefund(viewer, order);
                o.addProperty("refundNo", order.refundNo);
                o.addProperty("isRefundShow", refundable ? "T" : "F");
                o.addProperty("showValidRefundAmt", Endpoints.amount(state.refundable(order)));
            } else {
                o.addProperty("sysTransTime", Endpoints.time(order.paidAt, "yyyy-MM-dd HH:mm:ss"));
                o.addProperty("tradeFrom", order.channel);
            }
            return o;
        }

        /** TransactionTraceEntity (admin records). */
        JsonObject adminJson() {
            JsonObject o = Endpoints.json("txnNo", txnNo, "srcRefNo", srcRefNo(), "outTxType", outType(),
                    "txnExplain", explain(), "showType", credit() ? "+" : "-", "txnCurrency", BankState.CURRENCY,
                    "txnAmt", Endpoints.amount(amount()), "txnSign", credit() ? "1" : "2", "txnStatusDesc", statusDesc(),
                    "txnDate", Endpoints.time(time, "yyyy-MM-dd HH:mm:ss"), "txnStatus", status());
            if (transfer != null) {
                o.addProperty("txnChannel", "FPS");
                o.addProperty("txnName", transfer.toName);
                o.addProperty("txnBankName", transfer.bank);
                o.addProperty("fpsProxyNo", transfer.toAccount);
                o.addProperty("fpsRefNo", "FRN" + transfer.scrRefNo.substring(2));
                o.addProperty("coreRefNo", "CRN" + txnNo.substring(2));
                o.addProperty("txnRemark", transfer.postscript);
            } else {
                o.addProperty("txnChannel", order.channel);
                o.addProperty("txnName", order.payerName);
                o.addProperty("txnRemark", refund != null ? refund.reason : order.remark);
                o.addProperty("coreRefNo", "CRN" + txnNo.substring(2));
            }
            return o;
        }
    }

    /** The records the user may see: an admin all of the merchant, a cashier identity those of its own orders. */
    private List<Entry> entries(BankState.User user, boolean withTransfers) {
        state.expireOrders();
        boolean admin = BankState.ROLE_ADMIN.equals(user.role);
        List<Entry> list = new ArrayList<>();
        for (BankState.Order o : state.orders.values()) {
            if (admin || o.userId.equals(user.userId)) {
                list.add(new Entry(o, null, null));
            }
        }
        for (BankState.Refund r : state.refunds.values()) {
            if (BankState.REFUND_COMPLETE.equals(r.status) && (admin || state.orders.get(r.orderNo).userId.equals(user.userId))) {
                list.add(new Entry(null, r, null));
            }
        }
        if (withTransfers && admin) {
            for (BankState.Transfer t : state.transfers.values()) {
                if (t.confirmedAt > 0) {
                    list.add(new Entry(null, null, t));
                }
            }
        }
        Collections.sort(list, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return a.time != b.time ? Long.compare(b.time, a.time) : b.txnNo.compareTo(a.txnNo);
            }
        });
        return list;
    }

    /**
     * Cashier records. The app's presenter fills the body as: status = start (yyyyMMdd[HHmmss]), startTime = end,
     * endTime = channel filter ("ALP,WXP,..."; empty: all), type = "1" collections / "2" refunds (empty: both),
     * pageNo = status filter ("1" success, "0" failure, "2" unpaid; comma list; empty: all), keyword = paging cursor
     * (nextTstmp of the previous page). Search: orderNo alone (records whose number contains it).
     */
    private JsonElement queryHistoryRecord(Endpoints.Call call) throws Codes.ApiError {
        BankState.User user = core.requireUser(call, BankState.ROLE_ADMIN_CASHIER, BankState.ROLE_CASHIER);
        if (!Endpoints.hasPermission(user, "transactionRecord")) {
            throw new Codes.ApiError(Codes.NO_PERMISSION);
        }
        List<Entry> matched = new ArrayList<>();
        String search = call.field(ApiKeys.RecordKeys.ORDER_NO);
        String cursor = null;
        if (search != null) {
            for (Entry e : entries(user, false)) {
                if (!search.trim().isEmpty() && e.txnNo.toUpperCase(Locale.ROOT).contains(search.trim().toUpperCase(Locale.ROOT))) {
                    matched.add(e);
                }
            }
        } else {
            long from = requiredTime(call.field(ApiKeys.RecordKeys.STATUS), false);
            long to = requiredTime(call.field(ApiKeys.RecordKeys.START_TIME), true);
            Set<String> channels = filter(call.field(ApiKeys.RecordKeys.END_TIME));
            Set<String> types = filter(call.field(ApiKeys.RecordKeys.TYPE));
            Set<String> statuses = filter(call.field(ApiKeys.RecordKeys.PAGE_NO));
            cursor = call.field(ApiKeys.RecordKeys.KEYWORD);
            for (Entry e : entries(user, false)) {
                if (e.time >= from && e.time <= to && (channels.isEmpty() || channels.contains(e.order.channel))
                        && (types.isEmpty() || types.contains(e.credit() ? "1" : "2"))
                        && (statuses.isEmpty() || statuses.contains(e.status()))) {
                    matched.add(e);
                }
            }
        }
        List<Entry> page = page(matched, cursor);
        JsonArray out = new JsonArray();
        for (Entry e : page) {
            out.add(e.cashierJson(user));
        }
        JsonObject o = totals(matched);
        o.addProperty("totalRecord", String.valueOf(matched.size()));
        o.addProperty("nextTstmp", nextCursor(matched, page));
        o.add("outgroup", out);
        return o;
    }

    /**
     * Admin records (collections, refunds, transfers). The app's presenter fills the body as: type = status filter
     * ("0" all, "2" success, "1" failure), pageNo = kind filter ("0" collections and refunds, "1" transfers; comma
     * list; empty: all), status = start day (yyyyMMdd), startTime = end day, keyword = paging cursor (nextTstmp).
     * Search: orderNo alone.
     */
    private JsonElement txnHistEnquiry(Endpoints.Call call) throws Codes.ApiError {
        BankState.User user = core.requireUser(call, BankState.ROLE_ADMIN);
        List<Entry> matched = new ArrayList<>();
        String search = call.field(ApiKeys.RecordKeys.ORDER_NO);
        String cursor = null;
        if (search != null) {
            for (Entry e : entries(user, true)) {
                if (!search.trim().isEmpty() && e.txnNo.toUpperCase(Locale.ROOT).contains(search.trim().toUpperCase(Locale.ROOT))) {
                    matched.add(e);
                }
            }
        } else {
            String status = call.field(ApiKeys.RecordKeys.TYPE);
            if (status != null && !status.matches("[012]")) {
                throw new Codes.ApiError(Codes.BAD_REQUEST);
            }
            Set<String> kinds = filter(call.field(ApiKeys.RecordKeys.PAGE_NO));
            long from = requiredTime(call.field(ApiKeys.RecordKeys.STATUS), false);
            long to = requiredTime(call.field(ApiKeys.RecordKeys.START_TIME), true);
            cursor = call.field(ApiKeys.RecordKeys.KEYWORD);
            for (Entry e : entries(user, true)) {
                boolean ok = "2".equals(status) ? BankState.ORDER_PAID.equals(e.status())
                        : !"1".equals(status) || BankState.ORDER_FAILED.equals(e.status());
                if (ok && e.time >= from && e.time <= to && (kinds.isEmpty() || kinds.contains(e.transfer != null ? "1" : "0"))) {
                    matched.add(e);
                }
            }
        }
        List<Entry> page = page(matched, cursor);
        JsonArray out = new JsonArray();
        for (Entry e : page) {
            out.add(e.adminJson());
        }
        JsonObject o = totals(matched);
        String next = nextCursor(matched, page);
        o.addProperty("qty", String.valueOf(matched.size()));
        o.addProperty("nextTstmp", next);
        o.addProperty("endFlg", next.isEmpty() ? "Y" : "N");
        o.add("outgroup", out);
        return o;
    }

    /** TXN_NO, TXN_ID (srcRefNo) and ACTION (outTxType) of an admin record: its details. */
    private JsonElement txnHistItem(Endpoints.Call call) throws Codes.ApiError {
        BankState.User user = core.requireUser(call, BankState.ROLE_ADMIN);
        String txnNo = call.field(ApiKeys.TxnKeys.TXN_NO);
        String srcRef = call.field(ApiKeys.TxnKeys.TXN_ID);
        String action = call.field(ApiKeys.TxnKeys.ACTION);
        for (Entry e : entries(user, true)) {
            if (e.txnNo.equals(txnNo)) {
                if ((srcRef != null && !srcRef.isEmpty() && !srcRef.equals(e.srcRefNo()))
                        || (action != null && !action.isEmpty() && !action.equals(e.outType()))) {
                    break;
                }
                return e.adminJson();
            }
        }
        throw new Codes.ApiError(Codes.ORDER_NOT_FOUND);
    }

    /** ORDER_NO (order or refund number): the record as the cashier records show it; polled for a QR payment. */
    private JsonElement queryRecord(Endpoints.Call call) throws Codes.ApiError {
        BankState.User user = core.requireUser(call);
        String no = call.field(ApiKeys.RecordKeys.ORDER_NO);
        for (Entry e : entries(user, false)) {
            if (e.txnNo.equals(no)) {
                return e.cashierJson(user);
            }
        }
        throw new Codes.ApiError(Codes.ORDER_NOT_FOUND);
    }

    private static JsonObject totals(List<Entry> entries) {
        BigDecimal cr = BigDecimal.ZERO;
        BigDecimal dr = BigDecimal.ZERO;
        int qtyCr = 0;
        int qtyDr = 0;
        for (Entry e : entries) {
            if (!BankState.ORDER_PAID.equals(e.status())) {
                continue;
            }
            if (e.credit()) {
                cr = cr.add(e.amount());
                qtyCr++;
            } else {
                dr = dr.add(e.amount());
                qtyDr++;
            }
        }
        return Endpoints.json("amtCR", Endpoints.amount(cr), "amtDR", Endpoints.amount(dr),
                "qtyCR", String.valueOf(qtyCr), "qtyDR", String.valueOf(qtyDr));
    }

    /** The page after the cursor ("time_txnNo" of the last line of the previous page; lines are newest first). */
    private static List<Entry> page(List<Entry> entries, String cursor) throws Codes.ApiError {
        int start = 0;
        if (cursor != null && !cursor.trim().isEmpty()) {
            int cut = cursor.indexOf('_');
            long time;
            try {
                time = Long.parseLong(cursor.substring(0, Math.max(cut, 0)));
            } catch (NumberFormatException e) {
                throw new Codes.ApiError(Codes.BAD_REQUEST);
            }
            String txnNo = cursor.substring(cut + 1).trim();
            start = entries.size();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                if (e.time < time || (e.time == time && e.txnNo.compareTo(txnNo) < 0)) {
                    start = i;
                    break;
                }
            }
        }
        return entries.subList(start, Math.min(entries.size(), start + PAGE_SIZE));
    }

    private static String nextCursor(List<Entry> entries, List<Entry> page) {
        if (page.isEmpty() || entries.indexOf(page.get(page.size() - 1)) == entries.size() - 1) {
            return "";
        }
        return cursor(page.get(page.size() - 1));
    }

    private static String cursor(Entry e) {
        return e.time + "_" + e.txnNo;
    }

    private static long requiredTime(String text, boolean end) throws Codes.ApiError {
        long t = Endpoints.parseTime(text, end);
        if (t < 0) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        return t;
    }

    private static Set<String> filter(String list) {
        Set<String> set = new LinkedHashSet<>();
        if (list != null) {
            for (String s : list.split(",")) {
                if (!s.trim().isEmpty()) {
                    set.add(s.trim());
                }
            }
        }
        return set;
    }

    // ---- refunds -----------------------------------------------------------------------------------

    /** A paid order of the user's records, at most REFUND_DAYS old, with something left, by someone allowed to refund. */
    private boolean canRefund(BankState.User user, BankState.Order order) {
        return BankState.ORDER_PAID.equals(order.status) && Endpoints.hasPermission(user, "refund")
                && !BankState.ROLE_ADMIN.equals(user.role)
                && System.currentTimeMillis() - order.paidAt <= BankState.REFUND_DAYS * BankState.DAY_MILLIS
                && state.refundable(order).signum() > 0;
    }

    private BankState.Order refundableOrder(BankState.User user, String orderNo) throws Codes.ApiError {
        state.expireOrders();
        BankState.Order order = orderNo == null ? null : state.orders.get(orderNo.trim());
        if (order == null || !order.userId.equals(user.userId)) {
            throw new Codes.ApiError(Codes.ORDER_NOT_FOUND);
        }
        if (!canRefund(user, order)) {
            throw new Codes.ApiError(Codes.ORDER_NOT_REFUNDABLE);
        }
        return order;
    }

    /** ORDER_NO: what can still be refunded on it. */
    private JsonElement validRefundAmount(Endpoints.Call call) throws Codes.ApiError {
        BankState.User user = core.requireUser(call, BankState.ROLE_ADMIN_CASHIER, BankState.ROLE_CASHIER);
        BankState.Order order = refundableOrder(user, call.field(ApiKeys.ORDER_NO));
        return Endpoints.json("validRefundAmt", Endpoints.amount(state.refundable(order)));
    }

    /**
     * REFUND_ORDER_ID (the refund serial of the order, its refundNo), ORDER_NO, REFUND_AMOUNT, REFUND_REASON. Paid out
     * at once, or, while the merchant's refund approval is on, waiting for the admin (refundCheck/doRefundCheck).
     */
    private JsonElement refundOrder(Endpoints.Call call) throws Codes.ApiError {
        BankState.User user = core.requireUser(call, BankState.ROLE_ADMIN_CASHIER, BankState.ROLE_CASHIER);
        BankState.Order order = refundableOrder(user, call.field(ApiKeys.ORDER_NO));
        if (!order.refundNo.equals(call.field(ApiKeys.REFUND_ORDER_ID))) {
            throw new Codes.ApiError(Codes.ORDER_NOT_REFUNDABLE);
        }
        BigDecimal amount = Endpoints.money(call.field(ApiKeys.REFUND_AMOUNT));
        if (amount == null || amount.compareTo(state.refundable(order)) > 0) {
            throw new Codes.ApiError(Codes.REFUND_AMOUNT_INVALID);
        }
        String reason = call.field(ApiKeys.REFUND_REASON);
        if (reason != null && reason.length() > 100) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        BankState.Refund refund = state.newRefund(order, amount, reason == null ? "" : reason.trim(), user);
        if ("Y".equals(state.merchant.refundCheck)) {
            refund.status = BankState.REFUND_PENDING;
        } else {
            payOut(refund);
        }
        return Endpoints.json("orderNo", order.orderNo, "refundNum", refund.refundId, "currency", BankState.CURRENCY,
                "refundAmt", Endpoints.amount(amount), "refundStatus", refund.status, "refundStatusDesc", refundDesc(refund.status),
                "refundTime", Endpoints.time(refund.applyTime, "yyyy-MM-dd HH:mm:ss"));
    }

    private void payOut(BankState.Refund refund) {
        BankState.Order order = state.orders.get(refund.orderNo);
        order.refunded = order.refunded.add(refund.amount);
        refund.status = BankState.REFUND_COMPLETE;
        refund.processTime = System.currentTimeMillis();
    }

    private static String refundDesc(String status) {
        switch (status) {
            case BankState.REFUND_PENDING:
                return "Pending approval";
            case BankState.REFUND_REJECTED:
                return "Rejected";
            case BankState.REFUND_OVERDUE:
                return "Expired";
            case BankState.REFUND_COMPLETE:
                return "Refunded";
            default:
                return "";
        }
    }

    /** Applications not approved within REFUND_APPROVAL_DAYS expire. */
    private void expireRefunds() {
        long now = System.currentTimeMillis();
        for (BankState.Refund r : state.refunds.values()) {
            if (BankState.REFUND_PENDING.equals(r.status) && now - r.applyTime > REFUND_APPROVAL_DAYS * BankState.DAY_MILLIS) {
                r.status = BankState.REFUND_OVERDUE;
                r.processTime = r.applyTime + REFUND_APPROVAL_DAYS * BankState.DAY_MILLIS;
            }
        }
    }

    /**
     * Refund applications, pending or processed (admin): KEY_MERCHANT_ID (if given, the admin's merchant),
     * KEY_KEYWORD (part of the application / order number or cashier name), KEY_BEGIN_TIME / KEY_END_TIME (yyyyMMdd).
     */
    private JsonElement refundList(Endpoints.Call call, boolean pending) throws Codes.ApiError {
        core.requireUser(call, BankState.ROLE_ADMIN);
        String merchantId = call.field(ApiKeys.KEY_MERCHANT_ID);
        if (!Endpoints.isEmpty(merchantId) && !merchantId.equals(state.merchant.merchantId)) {
            throw new Codes.ApiError(Codes.NO_PERMISSION);
        }
        String keyword = call.field(ApiKeys.KEY_KEYWORD);
        String begin = call.field(ApiKeys.KEY_BEGIN_TIME);
        String end = call.field(ApiKeys.KEY_END_TIME);
        long from = Endpoints.isEmpty(begin) ? 0 : requiredTime(begin, false);
        long to = Endpoints.isEmpty(end) ? Long.MAX_VALUE : requiredTime(end, true);
        expireRefunds();
        List<BankState.Refund> list = new ArrayList<>();
        for (BankState.Refund r : state.refunds.values()) {
            String cashier = state.users.get(r.applyUserId).userName;
            String k = keyword == null ? "" : keyword.trim().toUpperCase(Locale.ROOT);
            if (pending == BankState.REFUND_PENDING.equals(r.status) && r.applyTime >= from && r.applyTime <= to
                    && (k.isEmpty() || r.refundId.contains(k) || r.orderNo.contains(k) || cashier.toUpperCase(Locale.ROOT).contains(k))) {
                list.add(r);
            }
        }
        Collections.sort(list, new Comparator<BankState.Refund>() {
            @Override
            public int compare(BankState.Refund a, BankState.Refund b) {
                return Long.compare(b.applyTime, a.applyTime);
            }
        });
        JsonArray rows = new JsonArray();
        for (BankState.Refund r : list) {
            BankState.Order o = state.orders.get(r.orderNo);
            rows.add(Endpoints.json("cashierName", state.users.get(r.applyUserId).userName, "currency", BankState.CURRENCY,
                    "refundAmt", Endpoints.amount(r.amount), "refundNum", r.refundId, "refundStatus", r.status,
                    "refundStatusDesc", refundDesc(r.status), "refundTime", Endpoints.time(r.applyTime, "yyyy-MM-dd HH:mm:ss"),
                    "storeName", state.stores.get(o.storeId).name));
        }
        return Endpoints.json("currentPage", 1, "dataFlag", rows.size() > 0 ? "1" : "0", "hasNext", "0", "pages", "1",
                "total", String.valueOf(rows.size()), "rows", rows);
    }

    private BankState.Refund refund(Endpoints.Call call) throws Codes.ApiError {
        core.requireUser(call, BankState.ROLE_ADMIN);
        expireRefunds();
        String id = call.field(ApiKeys.KEY_REFUND_ID);
        BankState.Refund r = id == null ? null : state.refunds.get(id.trim());
        if (r == null) {
            throw new Codes.ApiError(Codes.REFUND_NOT_FOUND);
        }
        return r;
    }

    /** KEY_REFUND_ID: the application and its order. */
    private JsonElement refundDetail(Endpoints.Call call) throws Codes.ApiError {
        BankState.Refund r = refund(call);
        BankState.Order o = state.orders.get(r.orderNo);
        return Endpoints.json("storeName", state.stores.get(o.storeId).name, "terlName", BankState.terminalLabel(state, o.tid),
                "txnDate", Endpoints.time(o.paidAt, "yyyy-MM-dd HH:mm:ss"), "txnStatus", o.status, "txnStatusDesc", "Successful",
                "txnNo", o.orderNo, "txnSign", "1", "txnChannel", o.channel, "txnAmt", Endpoints.amount(o.amount),
                "currency", BankState.CURRENCY, "refundAmt", Endpoints.amount(r.amount),
                "orderTime", Endpoints.time(o.createdAt, "yyyy-MM-dd HH:mm:ss"), "refundStatus", r.status,
                "refundReason", r.reason, "refundFailReason", BankState.REFUND_REJECTED.equals(r.status) ? r.remark : null,
                "applyTime", Endpoints.time(r.applyTime, "yyyy-MM-dd HH:mm:ss"),
                "refundProcessTime", r.processTime > 0 ? Endpoints.time(r.processTime, "yyyy-MM-dd HH:mm:ss") : null);
    }

    /**
     * KEY_REFUND_ID, KEY_REMARK = the admin's decision as the app sends it, the check status it asks for
     * (RefundApproveDetailEntity): "2" (APPROVE_COMPLETE) pays the refund out, "3" (APPROVE_REJECT) turns it down.
     * Only a pending application.
     */
    private JsonElement doRefundCheck(Endpoints.Call call) throws Codes.ApiError {
        BankState.Refund r = refund(call);
        String decision = call.field(ApiKeys.KEY_REMARK);
        boolean approve = "2".equals(decision);
        boolean reject = "3".equals(decision);
        if (!approve && !reject) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        if (!BankState.REFUND_PENDING.equals(r.status)) {
            throw new Codes.ApiError(Codes.REFUND_PROCESSED);
        }
        BankState.Order o = state.orders.get(r.orderNo);
        if (approve) {
            if (o.amount.subtract(o.refunded).compareTo(r.amount) < 0) {
                throw new Codes.ApiError(Codes.REFUND_AMOUNT_INVALID);
            }
            payOut(r);
        } else {
            r.status = BankState.REFUND_REJECTED;
            r.processTime = System.currentTimeMillis();
            r.remark = "Rejected by the merchant administrator";
        }
        return Endpoints.json("checkStatus", r.status, "currency", BankState.CURRENCY, "refundAmt", Endpoints.amount(r.amount),
                "refundTime", Endpoints.time(r.processTime, "yyyy-MM-dd HH:mm:ss"), "storeName", state.stores.get(o.storeId).name,
                "successCode", approve ? r.txnNo : "", "terminalId", o.tid);
    }

    private JsonElement pendingRefundCount(Endpoints.Call call) throws Codes.ApiError {
        core.requireUser(call, BankState.ROLE_ADMIN);
        expireRefunds();
        int n = 0;
        for (BankState.Refund r : state.refunds.values()) {
            if (BankState.REFUND_PENDING.equals(r.status)) {
                n++;
            }
        }
        return Endpoints.json("pendingRefundRecord", String.valueOf(n));
    }

    private JsonElement refundSwitchStatus(Endpoints.Call call) throws Codes.ApiError {
        core.requireUser(call, BankState.ROLE_ADMIN);
        return Endpoints.json("switchStatus", state.merchant.refundCheck);
    }

    /** KEY_SWITCH_STATUS "Y" / "N", after an OTP of type REFUND_SWITCH_ON / REFUND_SWITCH_OFF. */
    private JsonElement updateRefundSwitch(Endpoints.Call call) throws Codes.ApiError {
        core.requireUser(call, BankState.ROLE_ADMIN);
        String status = call.field(ApiKeys.KEY_SWITCH_STATUS);
        if (!"Y".equals(status) && !"N".equals(status)) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        core.requireOtp(core.requireSession(call), "Y".equals(status) ? "REFUND_SWITCH_ON" : "REFUND_SWITCH_OFF");
        state.merchant.refundCheck = status;
        return Endpoints.json("switchStatus", status);
    }
}
