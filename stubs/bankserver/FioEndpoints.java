package bankserver;

// Stand-in for the bank's wallet server (https://wallet.example/): biometric (FIO) binding, confirmation and log-in
// (network/fio/*, app.fio.presenter.FioPresenter). The bank relays the soft token's registration messages to the
// relying party (rpserver.RpServer, same JVM: the bank's server-to-server link) and binds the fio id it confirms to
// the session's person; confirmations go as txnData to the relying party, whose soft-token OTP the app sends back.
//   fio/checkFIO                 -> {account, accountType, walletId}
//   fio/getAsKey                 USER_ID, KEY -> {fioId, asKey, channel}   (set-up key, 10 minutes)
//   fio/registrationReq          KEY = base64url(SoftTokenRegRequest JSON) -> {fioServerResponse =
//                                base64url(SoftTokenRegRequestResponse JSON)}
//   fio/registrationResp         KEY = base64url(SoftTokenRegResponse JSON) -> {fioServerResponse =
//                                base64url(SoftTokenRegResponseResponse JSON)}; fidoResponseCode 1200 binds the fio id
//   fio/checkValidFIOId          FIO_ID (the bound one) -> {txnData} (8 digits, pending at the relying party)
//   fio/vreifyOTP                OTP, action -> {failCnt}: an SMS OTP of type FIO (otp/sendOtp) or the soft-token OTP
//                                of the txnData; marks OTP type FIO and `action` verified in the session
//   fio/deregister               FIO_ID -> {transactionUniqueID}: registrations removed at the relying party, binding
//                                dropped
//   loginfio/checkValidFIOId     MOBILE, FIO_ID (the login step's person's) -> {txnData}
//   loginfio/vreifyOTP           MOBILE, OTP -> {failCnt}; the login step may then finish with login/fioLogin

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import constants.ApiKeys;
import rpserver.RpServer;

final class FioEndpoints {

    static final String CHANNEL = "BOCBILL";
    private static final String OTP_FIO = "FIO";
    private static final long AS_KEY_MILLIS = 10 * 60 * 1000L;

    private final Endpoints core;
    private final BankState state;

    FioEndpoints(Endpoints core, BankState state) {
        this.core = core;
        this.state = state;
        core.add("fio/checkFIO", this::checkFio);
        core.add("fio/getAsKey", this::getAsKey);
        core.add("fio/registrationReq", this::registrationReq);
        core.add("fio/registrationResp", this::registrationResp);
        core.add("fio/checkValidFIOId", this::checkValid);
        core.add("fio/vreifyOTP", this::verifyOtp);
        core.add("fio/deregister", this::deregister);
        core.add("loginfio/checkValidFIOId", this::loginCheckValid);
        core.add("loginfio/vreifyOTP", this::loginVerifyOtp);
    }

    /** The person of the session (an admin acting as cashier: the admin). */
    private BankState.User person(BankState.Session session) {
        return state.owner(state.users.get(session.currentUserId));
    }

    private JsonElement checkFio(Endpoints.Call call) throws Codes.ApiError {
        BankState.User user = person(core.requireSession(call));
        return Endpoints.json("account", user.account, "accountType", user.role, "walletId", user.walletId);
    }

    private JsonElement getAsKey(Endpoints.Call call) throws Codes.ApiError {
        BankState.User user = person(core.requireSession(call));
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(Integer.toHexString(state.crypto.randomInt(16)));
        }
        user.fioAsKey = key.toString().toUpperCase();
        user.fioAsKeyAt = System.currentTimeMillis();
        return Endpoints.json("fioId", user.fioId, "asKey", user.fioAsKey, "channel", CHANNEL);
    }

    private JsonElement registrationReq(Endpoints.Call call) throws Codes.ApiError {
        BankState.User user = person(core.requireSession(call));
        JsonObject request = softTokenMessage(user, call.field(ApiKeys.KEY));
        String fioId = Endpoints.str(request, "fioId");
        if (!Endpoints.isEmpty(fioId) && !fioId.equals(user.fioId)) {
            throw new Codes.ApiError(Codes.FIO_NOT_BOUND);
        }
        JsonObject answer;
        try {
            answer = RpServer.registrationRequest(request);
        } catch (RpServer.RpError e) {
            throw new Codes.ApiError(Codes.FIO_SERVER_ERROR, e.getMessage());
        }
        user.fioPendingId = Endpoints.str(answer, "fioId");
        return Endpoints.json("fioServerResponse", encode(answer));
    }

    private JsonElement registrationResp(Endpoints.Call call) throws Codes.ApiError {
        BankState.User user = person(core.requireSession(call));
        JsonObject response = softTokenMessage(user, call.field(ApiKeys.KEY));
        String fioId = Endpoints.str(response, "fioId");
        if (fioId == null || (!fioId.equals(user.fioPendingId) && !fioId.equals(user.fioId))) {
            throw new Codes.ApiError(Codes.FIO_KEY_INVALID);
        }
        JsonObject answer;
        try {
            answer = RpServer.registrationResponse(response);
        } catch (RpServer.RpError e) {
            throw new Codes.ApiError(Codes.FIO_SERVER_ERROR, e.getMessage());
        }
        boolean newReg = answer.has("newRegInd") && answer.get("newRegInd").getAsBoolean();
        if ("1200".equals(Endpoints.str(answer, "fidoResponseCode"))
                && (!newReg || "1200".equals(Endpoints.str(answer, "fidoSilentResponseCode")))) {
            user.fioId = fioId;
            user.fioPendingId = null;
            user.fioAsKey = null;
            BankServer.log("FIO bound: " + user.account + " -> " + fioId);
        }
        return Endpoints.json("fioServerResponse", encode(answer));
    }

    private JsonElement checkValid(Endpoints.Call call) throws Codes.ApiError {
        BankState.User user = person(core.requireSession(call));
        user.fioTxnData = startTransaction(user, call.field(ApiKeys.FIO_ID));
        return Endpoints.json("txnData", user.fioTxnData);
    }

    private JsonElement verifyOtp(Endpoints.Call call) throws Codes.ApiError {
        BankState.Session session = core.requireSession(call);
        BankState.User user = person(session);
        String typed = call.field(ApiKeys.OTP);
        String action = call.field("action");
        BankState.Otp sms = state.otps.get(session.sid);
        if (sms != null && OTP_FIO.equals(sms.type) && System.currentTimeMillis() <= sms.expiresAt) {
            if (typed == null || !sms.code.equals(typed.trim())) {
                if (++sms.failures >= BankState.OTP_MAX_FAILURES) {
                    state.otps.remove(session.sid);
                    throw new Codes.ApiError(Codes.OTP_LOCKED);
                }
                throw new Codes.ApiError(Codes.OTP_INCORRECT);
            }
            state.otps.remove(session.sid);
        } else {
            if (user.fioId == null || user.fioTxnData == null) {
                throw new Codes.ApiError(Codes.OTP_REQUIRED);
            }
            softTokenOtp(user.fioId, user.fioTxnData, typed);
            user.fioTxnData = null;
        }
        long now = System.currentTimeMillis();
        session.otpVerified.put(OTP_FIO, now);
        if (!Endpoints.isEmpty(action)) {
            session.otpVerified.put(action.trim(), now);
        }
        return Endpoints.json("failCnt", "0");
    }

    private JsonElement deregister(Endpoints.Call call) throws Codes.ApiError {
        BankState.User user = person(core.requireSession(call));
        String fioId = call.field(ApiKeys.FIO_ID);
        if (user.fioId == null || (!Endpoints.isEmpty(fioId) && !fioId.equals(user.fioId))) {
            throw new Codes.ApiError(Codes.FIO_NOT_BOUND);
        }
        try {
            RpServer.deregister(user.fioId);
        } catch (RpServer.RpError e) {
            throw new Codes.ApiError(Codes.FIO_SERVER_ERROR, e.getMessage());
        }
        BankServer.log("FIO unbound: " + user.account + " -> " + user.fioId);
        user.fioId = null;
        user.fioTxnData = null;
        return Endpoints.json("transactionUniqueID", state.crypto.randomHex(12).toUpperCase());
    }

    private JsonElement loginCheckValid(Endpoints.Call call) throws Codes.ApiError {
        BankState.LoginStep step = core.liveStep(Endpoints.requireDevice(call));
        BankState.User user = state.users.get(step.userId);
        String mobile = call.field(ApiKeys.MOBILE);
        if (!Endpoints.isEmpty(mobile) && !core.names(user, mobile) && !BankState.sameMobile(mobile, user.mobile)) {
            throw new Codes.ApiError(Codes.MOBILE_MISMATCH);
        }
        step.fioTxnData = startTransaction(user, call.field(ApiKeys.FIO_ID));
        return Endpoints.json("txnData", step.fioTxnData);
    }

    private JsonElement loginVerifyOtp(Endpoints.Call call) throws Codes.ApiError {
        BankState.LoginStep step = core.liveStep(Endpoints.requireDevice(call));
        BankState.User user = state.users.get(step.userId);
        String mobile = call.field(ApiKeys.MOBILE);
        if (!Endpoints.isEmpty(mobile) && !core.names(user, mobile) && !BankState.sameMobile(mobile, user.mobile)) {
            throw new Codes.ApiError(Codes.MOBILE_MISMATCH);
        }
        if (user.fioId == null || step.fioTxnData == null) {
            throw new Codes.ApiError(Codes.OTP_REQUIRED);
        }
        softTokenOtp(user.fioId, step.fioTxnData, call.field(ApiKeys.OTP));
        step.fioTxnData = null;
        step.fioVerified = true;
        return Endpoints.json("failCnt", "0");
    }

    /** 8 random digits for the bound fio id to confirm, pending at the relying party. */
    private String startTransaction(BankState.User user, String fioId) throws Codes.ApiError {
        if (user.fioId == null || Endpoints.isEmpty(fioId) || !fioId.trim().equals(user.fioId)) {
            throw new Codes.ApiError(Codes.FIO_NOT_BOUND);
        }
        StringBuilder txnData = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            txnData.append(state.crypto.randomInt(10));
        }
        try {
            RpServer.startTransaction(user.fioId, txnData.toString());
        } catch (RpServer.RpError e) {
            throw new Codes.ApiError(Codes.FIO_NOT_BOUND, e.getMessage());
        }
        return txnData.toString();
    }

    private static void softTokenOtp(String fioId, String txnData, String otp) throws Codes.ApiError {
        try {
            RpServer.verifyOtp(fioId, txnData, otp);
        } catch (RpServer.RpError e) {
            if (e.code == 401) {
                throw new Codes.ApiError(Codes.OTP_INCORRECT, Codes.message(Codes.OTP_INCORRECT) + " (" + e.getMessage() + ")");
            }
            throw new Codes.ApiError(e.code == 423 ? Codes.OTP_LOCKED : Codes.FIO_SERVER_ERROR, e.getMessage());
        }
    }

    /** A soft-token message (base64url JSON) made with the person's current set-up key (asKey) and this channel. */
    private static JsonObject softTokenMessage(BankState.User user, String encoded) throws Codes.ApiError {
        JsonObject message;
        try {
            String t = encoded.trim().replace('+', '-').replace('/', '_').replace("=", "");
            message = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Codes.ApiError(Codes.BAD_REQUEST);
        }
        if (user.fioAsKey == null || System.currentTimeMillis() - user.fioAsKeyAt > AS_KEY_MILLIS
                || !user.fioAsKey.equals(Endpoints.str(message, "asKey")) || !CHANNEL.equals(Endpoints.str(message, "channel"))) {
            throw new Codes.ApiError(Codes.FIO_KEY_INVALID);
        }
        return message;
    }

    private static String encode(JsonObject answer) {
        return Base64.getUrlEncoder().encodeToString(answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
