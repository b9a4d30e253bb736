package rpserver;

// Stand-in for the FIDO UAF relying party / soft-token server that ProjectApp.configureRelyingParty names
// (pref_relying_party_url https://fio.relyingparty.example, app id YOUR_RELYING_PARTY_APP_ID) and that
// com.telletro.boc.authapp.utils.FioApiClient calls (JSON, Gson field names of authapp.model / sotp.model; errors:
// non-2xx with {code,message}). HTTPS on 127.0.0.1 with rp-server.p12 beside this class (CN/SAN 127.0.0.1); its
// certificate is src/main/assets/certs/fio_relyingparty.cer, which TrustedSslContext (the soft token's only trust)
// reads. The app reaches it through the system property bocbill.relyingPartyUrl (ProjectApp; AppDriver sets it).
// HTTP: GET fio/v1/facets, fio/v1/acceptedAAIDs, sotp/v1/acceptedAAIDs, fio/v1/aosDaonWhitelistModels;
//   POST sotp/v1/deviceVerifyRequests, preRegistrationRequests, registrationInfo, transactionRequests,
//   transactionResponses, authenticationResponsesV2, cancelResponses, lockRequests, lockResponses;
//   POST fio/v1/transactionRequests, transactionResponses, authenticationResponses, cancelResponses.
// The bank's side (bankserver.FioEndpoints, same JVM) calls registrationRequest / registrationResponse (the soft
// token's SoftTokenRegRequest / SoftTokenRegResponse the bank relays), startTransaction, verifyOtp, deregister.
// UAF messages and their checks: Uaf. State: accounts per fio id (registered keys: AAID, key id, public key, sign
// counter; the soft-token OTP seed; lock), issued requests (challenge, purpose, accepted AAIDs; used once), the
// pending transaction of each account (txnData from the bank, control timestamp after the biometric step).
// Soft-token OTP (as sotp.task.GenerateOtpTask): HMAC-SHA256(seed, movingFactor + "|" + txnData), RFC 4226
// truncation, 6 digits; moving factor = the control timestamp (online) or the 60-second time step (offline).
// The seed and the control timestamp go to the app RSA-OAEP(SHA-256)-encrypted under the "publicKey" header
// extension of the UAF response (the soft token's one-time key, EncryptPreOtpTask).
// -Drpserver.verbose=true prints each call.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class RpServer {

    /** The UAF appID of every request (the app id ProjectApp sets as pref_relying_party_appId). */
    public static final String APP_ID = "YOUR_RELYING_PARTY_APP_ID";
    public static final String PASSCODE = "D409#0302";
    public static final String[] FINGERPRINT = {"D409#0101", "D409#0102"};
    /** The soft token's silent authenticators (sotp.task.RegistrationRequestTask SILENT_AAIDS). */
    public static final String[] SILENT = {"D409#0601", "D409#0602"};

    static final String KEYSTORE_RESOURCE = "rp-server.p12";
    static final String KEYSTORE_PASSWORD = "rpserver";
    private static final long REQUEST_MILLIS = 5 * 60 * 1000L;
    private static final long TIME_STEP_MILLIS = 60000L;
    private static final int MAX_OTP_FAILURES = 5;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final boolean VERBOSE = Boolean.getBoolean("rpserver.verbose");

    private static RpServer current;

    /** A refusal the bank's side gets: UAF status code (or HTTP-style code) and reason. */
    public static final class RpError extends Exception {
        public final int code;

        RpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Key {
        String aaid;
        String keyId;
        PublicKey publicKey;
        int algorithm;
        long signCounter;
        boolean silent;
    }

    static final class Txn {
        String id;
        String txnData;
        String controlTS;
        boolean silentDone;
        boolean bioDone;
        int failures;
    }

    static final class Account {
        String fioId;
        final List<Key> keys = new ArrayList<>();
        byte[] seed;
        boolean locked;
        String registrationDate;
        String authType;
        Txn txn;
        final Set<String> usedOtps = new HashSet<>();
    }

    /** An issued UAF request. */
    static final class Issued {
        String id;
        String op;
        String challenge;
        String fioId;
        String purpose;
        final Set<String> aaids = new HashSet<>();
        long expiresAt;
    }

    private final HttpsServer server;
    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Issued> issued = new HashMap<>();
    private final Set<String> usedChallenges = new HashSet<>();
    private final List<String> whitelistModels = new ArrayList<>(Arrays.asList("robolectric", "Pixel 6", "SM-G991B"));

    private RpServer(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = RpServer.class.getResourceAsStream(KEYSTORE_RESOURCE);
        if (in == null) {
            in = new java.io.FileInputStream("stubs/rpserver/" + KEYSTORE_RESOURCE);
        }
        try {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        // as bankserver.BankServer: under Robolectric use Conscrypt's TLS when Conscrypt serves EC parameters
        java.security.Provider ec = java.security.AlgorithmParameters.getInstance("EC").getProvider();
        SSLContext ssl = ec.getClass().getName().startsWith("org.conscrypt") ? SSLContext.getInstance("TLS", ec) : SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        ssl.createSSLEngine();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "rp-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts on 127.0.0.1 (port 0: a free one) with empty state; returns the base URL. */
    public static synchronized String start(int port) throws IOException {
        if (current != null) {
            throw new IllegalStateException("relying party already running at " + current.baseUrl);
        }
        try {
            current = new RpServer(port);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("TLS setup failed", e);
        }
        return current.baseUrl;
    }

    public static synchronized void stop() {
        if (current != null) {
            current.server.stop(0);
            current = null;
        }
    }

    public static synchronized String baseUrl() {
        return current == null ? null : current.baseUrl;
    }

    private static RpServer running() throws RpError {
        RpServer s = current;
        if (s == null) {
            throw new RpError(503, "relying party not running");
        }
        return s;
    }

    // ---- the bank's side -----------------------------------------------------------------------------

    /**
     * A soft-token registration request (sotp.model.SoftTokenRegRequest as JSON: lang, channel, asKey, authType,
     * fioId, authenticationRequestId, fidoAuthenticationResponse). Without fioId: a new account (newRegInd, a silent
     * and a main registration request); with one: its silent authentication must verify, then the main request.
     * Returns the SoftTokenRegRequestResponse.
     */
    public static JsonObject registrationRequest(JsonObject request) throws RpError {
        RpServer s = running();
        synchronized (s) {
            String authType = upper(Uaf.str(request, "authType"), "B");
            String fioId = Uaf.str(request, "fioId");
            JsonObject out = new JsonObject();
            Account account;
            if (isEmpty(fioId)) {
                account = new Account();
                account.fioId = "FIO" + s.digits(12);
                account.seed = new byte[32];
                s.random.nextBytes(account.seed);
                s.accounts.put(account.fioId, account);
                out.addProperty("newRegInd", true);
                JsonArray silent = new JsonArray();
                for (String aaid : SILENT) {
                    silent.add(set(Uaf.criteria(aaid, null)));
                }
                Issued silentReg = s.issue("Reg", account.fioId, "silentReg", silent);
                out.addProperty("silentRegistrationRequestId", silentReg.id);
                out.addProperty("fidoSilentRegistrationRequest", s.requestJson(silentReg, silent, null));
            } else {
                account = s.account(fioId);
                try {
                    JsonObject message = s.consume(Uaf.str(request, "authenticationRequestId"), "Auth", "preReg", fioId,
                            Uaf.str(request, "fidoAuthenticationResponse"));
                    s.checkAuthentication(account, message);
                } catch (Uaf.Refused e) {
                    throw new RpError(e.code, e.getMessage());
                }
                out.addProperty("newRegInd", false);
                out.addProperty("fidoAuthenticationResponse", Uaf.str(request, "fidoAuthenticationResponse"));
                out.addProperty("fidoResponseCode", Uaf.OK);
                out.addProperty("fidoResponseMsg", "OK");
            }
            account.authType = authType;
            JsonArray accepted = new JsonArray();
            if (!"F".equals(authType)) {
                accepted.add(set(Uaf.criteria(PASSCODE, null)));
            }
            for (String aaid : FINGERPRINT) {
                if (!"P".equals(authType)) {
                    accepted.add(set(Uaf.criteria(aaid, null)));
                }
                if ("B".equals(authType)) {
                    accepted.add(set(Uaf.criteria(PASSCODE, null), Uaf.criteria(aaid, null)));
                }
            }
            JsonArray disallowed = new JsonArray();
            for (Key key : account.keys) {
                if (!key.silent) {
                    disallowed.add(Uaf.criteria(key.aaid, key.keyId));
                }
            }
            Issued reg = s.issue("Reg", account.fioId, "reg", accepted);
            out.addProperty("fioId", account.fioId);
            out.addProperty("authType", authType);
            out.addProperty("registrationRequestId", reg.id);
            out.addProperty("fidoRegistrationRequest", s.requestJson(reg, accepted, disallowed));
            log("registrationRequest " + account.fioId + " authType " + authType);
            return out;
        }
    }

    /**
     * A soft-token registration response (sotp.model.SoftTokenRegResponse as JSON). Checks the silent (when newRegInd)
     * and the main UAF registration response against the requests issued; returns the SoftTokenRegResponseResponse.
     */
    public static JsonObject registrationResponse(JsonObject response) throws RpError {
        RpServer s = running();
        synchronized (s) {
            String fioId = Uaf.str(response, "fioId");
            Account account = s.account(fioId);
            boolean newReg = response.has("newRegInd") && response.get("newRegInd").getAsBoolean();
            JsonObject out = new JsonObject();
            out.addProperty("fioId", fioId);
            out.addProperty("appId", APP_ID);
            out.addProperty("newRegInd", newReg);
            List<Key> added = new ArrayList<>();
            JsonObject main = null;
            try {
                if (newReg) {
                    String silent = Uaf.str(response, "fidoSilentRegistrationResponse");
                    JsonObject message = s.consume(Uaf.str(response, "silentRegistrationChallengeId"), "Reg", "silentReg", fioId, silent);
                    for (Key key : s.checkRegistration(message)) {
                        key.silent = true;
                        added.add(key);
                        out.addProperty("silentKeyId", key.keyId);
                    }
                    out.addProperty("fidoSilentRegistrationConfirmation", silent);
                    out.addProperty("fidoSilentResponseCode", Uaf.OK);
                    out.addProperty("fidoSilentResponseMsg", "OK");
                }
                String fido = Uaf.str(response, "fidoRegistrationResponse");
                main = s.consume(Uaf.str(response, "registrationChallengeId"), "Reg", "reg", fioId, fido);
                for (Key key : s.checkRegistration(main)) {
                    added.add(key);
                    if (PASSCODE.equals(key.aaid)) {
                        out.addProperty("passcodeKeyId", key.keyId);
                    } else {
                        out.addProperty("keyId", key.keyId);
                        out.addProperty("aaidForKeyId", key.aaid);
                    }
                }
                out.addProperty("fidoRegistrationConfirmation", fido);
            } catch (Uaf.Refused e) {
                log("registrationResponse " + fioId + " refused: " + e.getMessage());
                out.addProperty("fidoResponseCode", e.code);
                out.addProperty("fidoResponseMsg", e.getMessage());
                if (newReg && !out.has("fidoSilentResponseCode")) {
                    out.addProperty("fidoSilentResponseCode", e.code);
                    out.addProperty("fidoSilentResponseMsg", e.getMessage());
                }
                return out;
            }
            for (Key key : added) {
                account.keys.removeIf(k -> k.aaid.equals(key.aaid) && k.keyId.equals(key.keyId));
                account.keys.add(key);
            }
            account.locked = false;
            account.registrationDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date());
            String oneTimeKey = Uaf.headerExtension(main, "publicKey");
            if (oneTimeKey != null) {
                out.addProperty("encOTP", encrypt(oneTimeKey, account.seed));
            }
            out.addProperty("fidoResponseCode", Uaf.OK);
            out.addProperty("fidoResponseMsg", "OK");
            log("registrationResponse " + fioId + ": " + account.keys.size() + " keys");
            return out;
        }
    }

    /** The bank asks the account's soft token to confirm txnData: the next transaction request serves it. */
    public static void startTransaction(String fioId, String txnData) throws RpError {
        RpServer s = running();
        synchronized (s) {
            Account account = s.account(fioId);
            if (account.locked || !hasBiometricKey(account)) {
                throw new RpError(404, "no active registration for " + fioId);
            }
            Txn txn = new Txn();
            txn.id = String.valueOf(10000000L + s.random.nextInt(90000000));
            txn.txnData = txnData;
            account.txn = txn;
            log("transaction " + txn.id + " for " + fioId + ": " + txnData);
        }
    }

    /**
     * Checks a soft-token OTP for txnData: online (control timestamp of the authenticated pending transaction) or
     * offline (the current 60-second step or the two before it / one after). Each OTP is accepted once.
     *
     * @return the failures counted so far (0 after a success)
     * @throws RpError 401 with the failure count when wrong, 423 when the account is locked out of OTPs
     */
    public static int verifyOtp(String fioId, String txnData, String otp) throws RpError {
        RpServer s = running();
        synchronized (s) {
            Account account = s.account(fioId);
            if (account.locked) {
                throw new RpError(423, "soft token locked");
            }
            List<String> factors = new ArrayList<>();
            Txn txn = account.txn;
            if (txn != null && txn.bioDone && txn.controlTS != null && txn.txnData.equals(txnData)) {
                factors.add(txn.controlTS);
            }
            long step = System.currentTimeMillis() / TIME_STEP_MILLIS;
            for (long d = -2; d <= 1; d++) {
                factors.add(Long.toString(step + d));
            }
            for (String factor : factors) {
                String used = factor + "|" + txnData;
                if (otp != null && otp.trim().equals(otp(account.seed, factor, txnData)) && !account.usedOtps.contains(used)) {
                    account.usedOtps.add(used);
                    account.txn = null;
                    log("OTP accepted for " + fioId + " (moving factor " + factor + ")");
                    return 0;
                }
            }
            int failures = txn == null ? 1 : ++txn.failures;
            if (txn != null && failures >= MAX_OTP_FAILURES) {
                account.txn = null;
            }
            log("OTP refused for " + fioId + ", failures " + failures);
            throw new RpError(401, String.valueOf(failures));
        }
    }

    /** Removes the account's registrations (and its seed): its keys no longer authenticate. */
    public static boolean deregister(String fioId) throws RpError {
        RpServer s = running();
        synchronized (s) {
            Account removed = s.accounts.remove(fioId);
            log("deregister " + fioId + (removed == null ? ": none" : ""));
            return removed != null;
        }
    }

    /** The keys registered for fioId, as "AAID keyId" ("silent" marked), oldest first; for test drivers. */
    public static synchronized List<String> keys(String fioId) {
        List<String> out = new ArrayList<>();
        if (current != null) {
            synchronized (current) {
                Account account = current.accounts.get(fioId);
                if (account != null) {
                    for (Key key : account.keys) {
                        out.add(key.aaid + " " + key.keyId + (key.silent ? " silent" : ""));
                    }
                }
            }
        }
        return out;
    }

    /** The sign counter of fioId's key of this AAID last accepted (registration, then each authentication); for test drivers. */
    public static synchronized long signCounter(String fioId, String aaid) {
        if (current != null) {
            synchronized (current) {
                Account account = current.accounts.get(fioId);
                for (Key key : account == null ? new ArrayList<Key>() : account.keys) {
                    if (key.aaid.equals(aaid)) {
                        return key.signCounter;
                    }
                }
            }
        }
        return 0;
    }

    /** The device models allowed fingerprint registration (fio/v1/aosDaonWhitelistModels, device verify). */
    public static synchronized void setWhitelistModels(String... models) {
        if (current != null) {
            synchronized (current) {
                current.whitelistModels.clear();
                current.whitelistModels.addAll(Arrays.asList(models));
            }
        }
    }

    // ---- HTTP ---------------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        int status = 200;
        Object answer;
        try {
            JsonObject body = new JsonObject();
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                JsonElement parsed = JsonParser.parseString(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                body = parsed.isJsonObject() ? parsed.getAsJsonObject() : body;
            }
            synchronized (this) {
                answer = route(path, exchange.getRequestMethod().toUpperCase(), body);
            }
        } catch (RpError e) {
            status = e.code >= 400 && e.code < 600 ? e.code : 400;
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("message", e.getMessage());
            answer = error;
        } catch (RuntimeException e) {
            status = 400;
            JsonObject error = new JsonObject();
            error.addProperty("code", 400);
            error.addProperty("message", "bad request: " + e);
            answer = error;
        }
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
        log(path + " -> " + status);
    }

    private Object route(String path, String method, JsonObject body) throws RpError {
        if ("GET".equals(method)) {
            switch (path) {
                case "fio/v1/facets": {
                    JsonObject facets = new JsonObject();
                    JsonArray list = new JsonArray();
                    JsonObject entry = new JsonObject();
                    JsonObject version = new JsonObject();
                    version.addProperty("major", 1);
                    version.addProperty("minor", 0);
                    entry.add("version", version);
                    JsonArray ids = new JsonArray();
                    ids.add(APP_ID);
                    entry.add("ids", ids);
                    list.add(entry);
                    facets.add("trustedFacets", list);
                    return facets;
                }
                case "fio/v1/acceptedAAIDs":
                case "sotp/v1/acceptedAAIDs": {
                    JsonArray aaids = new JsonArray();
                    aaids.add(array(PASSCODE));
                    for (String aaid : FINGERPRINT) {
                        aaids.add(array(aaid));
                    }
                    JsonObject o = new JsonObject();
                    o.add("aaids", aaids);
                    return o;
                }
                case "fio/v1/aosDaonWhitelistModels": {
                    JsonObject o = new JsonObject();
                    o.add("models", GSON.toJsonTree(whitelistModels));
                    return o;
                }
                default:
                    throw new RpError(404, "no such resource: " + path);
            }
        }
        if (!"POST".equals(method)) {
            throw new RpError(405, "method not allowed");
        }
        switch (path) {
            case "sotp/v1/deviceVerifyRequests":
                return deviceVerify(body);
            case "sotp/v1/registrationInfo": {
                Account account = account(Uaf.str(body, "fioId"));
                JsonObject o = new JsonObject();
                o.addProperty("registrationDate", account.registrationDate);
                return o;
            }
            case "sotp/v1/preRegistrationRequests":
                return authRequest(body, "preReg", true, "authenticationRequestId", "fidoAuthenticationRequest");
            case "sotp/v1/lockRequests":
                return authRequest(body, "lock", true, "authenticationRequestId", "fidoAuthenticationRequest");
            case "sotp/v1/transactionRequests":
            case "fio/v1/transactionRequests":
                return transactionRequest(body);
            case "sotp/v1/transactionResponses":
            case "fio/v1/transactionResponses":
                return transactionResponse(body);
            case "sotp/v1/authenticationResponsesV2":
            case "fio/v1/authenticationResponses":
                return bioResponse(body, path.startsWith("sotp"));
            case "sotp/v1/cancelResponses":
            case "fio/v1/cancelResponses":
                return cancel(body);
            case "sotp/v1/lockResponses":
                return lock(body);
            default:
                throw new RpError(404, "no such resource: " + path);
        }
    }

    /** sotp/v1/deviceVerifyRequests {fioId, deviceInfo{os,brand,model,authType,appId}} -> {result, code, message}. */
    private JsonObject deviceVerify(JsonObject body) {
        JsonObject info = body.has("deviceInfo") && body.get("deviceInfo").isJsonObject() ? body.getAsJsonObject("deviceInfo") : new JsonObject();
        String authType = upper(Uaf.str(info, "authType"), "B");
        JsonObject o = new JsonObject();
        boolean ok = true;
        int code = 0;
        String message = "OK";
        if (!APP_ID.equals(Uaf.str(info, "appId"))) {
            ok = false;
            code = 810;
            message = "Unknown application";
        } else if (!"P".equals(authType) && !whitelistModels.contains(String.valueOf(Uaf.str(info, "model")))) {
            ok = false;
            code = 814;
            message = "Fingerprint is not supported on this device model; passcode only";
        }
        o.addProperty("result", ok);
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    /** An authentication request to the account's silent keys: {idField, requestField}. */
    private JsonObject authRequest(JsonObject body, String purpose, boolean silent, String idField, String requestField) throws RpError {
        Account account = account(Uaf.str(body, "fioId"));
        JsonArray accepted = new JsonArray();
        for (Key key : account.keys) {
            if (key.silent == silent) {
                accepted.add(set(Uaf.criteria(key.aaid, key.keyId)));
            }
        }
        if (accepted.size() == 0) {
            throw new RpError(404, "no " + (silent ? "silent " : "") + "registration for " + account.fioId);
        }
        Issued request = issue("Auth", account.fioId, purpose, accepted);
        JsonObject o = new JsonObject();
        o.addProperty(idField, request.id);
        o.addProperty(requestField, requestJson(request, accepted, null));
        return o;
    }

    /** {fioId} -> {transactionRequestId, fidoAuthenticationRequest} ("" when nothing is pending). */
    private JsonObject transactionRequest(JsonObject body) throws RpError {
        Account account = account(Uaf.str(body, "fioId"));
        if (account.locked) {
            throw new RpError(423, "soft token locked");
        }
        if (account.txn == null) {
            JsonObject o = new JsonObject();
            o.addProperty("fidoAuthenticationRequest", "");
            return o;
        }
        return authRequest(body, "txn", true, "transactionRequestId", "fidoAuthenticationRequest");
    }

    /** The silent step of the pending transaction; answers with the biometric request. */
    private JsonObject transactionResponse(JsonObject body) throws RpError {
        String response = Uaf.str(body, "fidoAuthenticationResponse");
        JsonObject o = new JsonObject();
        o.addProperty("fidoAuthenticationResponse", response);
        Issued request = issued.get(Uaf.str(body, "authenticationRequestId"));
        if (request == null) {
            throw new RpError(404, "no such transaction request");
        }
        Account account = account(request.fioId);
        try {
            checkAuthentication(account, consume(request.id, "Auth", "txn", request.fioId, response));
        } catch (Uaf.Refused e) {
            o.addProperty("fidoResponseCode", e.code);
            o.addProperty("fidoResponseMsg", e.getMessage());
            return o;
        }
        Txn txn = account.txn;
        if (txn == null) {
            throw new RpError(404, "no pending transaction");
        }
        txn.silentDone = true;
        JsonArray accepted = new JsonArray();
        for (Key key : account.keys) {
            if (!key.silent) {
                accepted.add(set(Uaf.criteria(key.aaid, key.keyId)));
            }
        }
        Issued bio = issue("Auth", account.fioId, "bio", accepted);
        o.addProperty("id", Long.parseLong(txn.id));
        o.addProperty("fidoResponseCode", Uaf.OK);
        o.addProperty("fidoResponseMsg", "OK");
        o.addProperty("bioTransactionRequestId", bio.id);
        o.addProperty("fidoBioAuthenticationRequest", requestJson(bio, accepted, null));
        return o;
    }

    /** The biometric step: on success the transaction gets its control timestamp (and the seed) for the OTP. */
    private JsonObject bioResponse(JsonObject body, boolean softToken) throws RpError {
        String response = Uaf.str(body, "fidoBioAuthenticationResponse");
        JsonObject o = new JsonObject();
        o.addProperty("fidoBioAuthenticationResponse", response);
        Issued request = issued.get(Uaf.str(body, "bioAuthenticationRequestId"));
        if (request == null) {
            throw new RpError(404, "no such authentication request");
        }
        Account account = account(request.fioId);
        JsonObject message;
        try {
            if (account.txn == null || !account.txn.silentDone) {
                throw new Uaf.Refused(Uaf.BAD_REQUEST, "no transaction waiting for this step");
            }
            if (softToken) {
                JsonObject info = body.has("deviceInfo") && body.get("deviceInfo").isJsonObject() ? body.getAsJsonObject("deviceInfo") : null;
                if (info != null && !APP_ID.equals(Uaf.str(info, "appId"))) {
                    throw new Uaf.Refused(Uaf.BAD_REQUEST, "unknown application " + Uaf.str(info, "appId"));
                }
            }
            message = consume(request.id, "Auth", "bio", request.fioId, response);
            checkAuthentication(account, message);
        } catch (Uaf.Refused e) {
            o.addProperty("fidoBioResponseCode", e.code);
            o.addProperty("fidoBioResponseMsg", e.getMessage());
            return o;
        }
        Txn txn = account.txn;
        txn.bioDone = true;
        txn.controlTS = Long.toString(System.currentTimeMillis());
        String oneTimeKey = Uaf.headerExtension(message, "publicKey");
        if (softToken) {
            o.addProperty("id", Long.parseLong(txn.id));
            if (oneTimeKey != null) {
                o.addProperty("encOTP", encrypt(oneTimeKey, account.seed));
                o.addProperty("controlTS", encrypt(oneTimeKey, txn.controlTS.getBytes(StandardCharsets.UTF_8)));
            }
        }
        o.addProperty("fidoBioResponseCode", Uaf.OK);
        o.addProperty("fidoBioResponseMsg", "OK");
        log("transaction " + txn.id + " authenticated by " + account.fioId);
        return o;
    }

    /** FioCancelResponse: the pending transaction is dropped (its request, if answered, must verify). */
    private JsonObject cancel(JsonObject body) throws RpError {
        JsonObject o = new JsonObject();
        Issued request = issued.get(Uaf.str(body, "authenticationRequestId"));
        if (request == null) {
            throw new RpError(404, "no such request");
        }
        Account account = account(request.fioId);
        String response = Uaf.str(body, "fidoAuthenticationResponse");
        o.addProperty("fidoAuthenticationResponse", response);
        try {
            if (!isEmpty(response)) {
                checkAuthentication(account, consume(request.id, "Auth", request.purpose, request.fioId, response));
            } else {
                issued.remove(request.id);
            }
        } catch (Uaf.Refused e) {
            o.addProperty("fidoResponseCode", e.code);
            o.addProperty("fidoResponseMsg", e.getMessage());
            return o;
        }
        if (account.txn != null) {
            o.addProperty("id", Long.parseLong(account.txn.id));
        }
        account.txn = null;
        o.addProperty("fidoResponseCode", Uaf.OK);
        o.addProperty("fidoResponseMsg", "Cancelled");
        return o;
    }

    /** sotp/v1/lockResponses: a verified silent authentication locks the soft token. */
    private JsonObject lock(JsonObject body) throws RpError {
        Issued request = issued.get(Uaf.str(body, "authenticationRequestId"));
        if (request == null) {
            throw new RpError(404, "no such lock request");
        }
        Account account = account(request.fioId);
        String response = Uaf.str(body, "fidoAuthenticationResponse");
        JsonObject o = new JsonObject();
        o.addProperty("fioId", account.fioId);
        o.addProperty("fidoAuthenticationResponse", response);
        try {
            checkAuthentication(account, consume(request.id, "Auth", "lock", request.fioId, response));
        } catch (Uaf.Refused e) {
            o.addProperty("fidoResponseCode", e.code);
            o.addProperty("fidoResponseMsg", e.getMessage());
            return o;
        }
        account.locked = true;
        account.txn = null;
        o.addProperty("fidoResponseCode", Uaf.OK);
        o.addProperty("fidoResponseMsg", "OK");
        o.addProperty("status", "L");
        return o;
    }

    // ---- UAF requests and checks -----------------------------------------------------------------------

    private Issued issue(String op, String fioId, String purpose, JsonArray accepted) {
        Issued r = new Issued();
        byte[] challenge = new byte[32];
        random.nextBytes(challenge);
        r.id = "R" + digits(12);
        r.op = op;
        r.challenge = Uaf.b64url(challenge);
        r.fioId = fioId;
        r.purpose = purpose;
        r.expiresAt = System.currentTimeMillis() + REQUEST_MILLIS;
        for (JsonElement set : accepted) {
            for (JsonElement c : set.getAsJsonArray()) {
                r.aaids.add(c.getAsJsonObject().getAsJsonArray("aaid").get(0).getAsString());
            }
        }
        issued.put(r.id, r);
        return r;
    }

    private String requestJson(Issued r, JsonArray accepted, JsonArray disallowed) {
        return GSON.toJson(Uaf.request(r.op, APP_ID, r.challenge, r.id, "Reg".equals(r.op) ? r.fioId : null, accepted, disallowed));
    }

    /** The response to the issued request id (used once): op, appID, serverData, challenge checked. */
    private JsonObject consume(String id, String op, String purpose, String fioId, String response) throws Uaf.Refused {
        Issued r = id == null ? null : issued.remove(id);
        if (r == null || !r.op.equals(op) || !r.purpose.equals(purpose) || !r.fioId.equals(fioId)) {
            throw new Uaf.Refused(Uaf.BAD_REQUEST, "no such " + purpose + " request for " + fioId);
        }
        if (System.currentTimeMillis() > r.expiresAt || !usedChallenges.add(r.challenge)) {
            throw new Uaf.Refused(Uaf.UNAUTHORIZED, "challenge expired or already used");
        }
        if (isEmpty(response)) {
            throw new Uaf.Refused(Uaf.BAD_REQUEST, "empty UAF response");
        }
        JsonObject message = Uaf.open(response, op, APP_ID, r.challenge);
        if (!r.id.equals(Uaf.str(message.getAsJsonObject("header"), "serverData"))) {
            throw new Uaf.Refused(Uaf.BAD_REQUEST, "serverData is not the request's");
        }
        message.addProperty("rp.purposeAaids", String.join(",", r.aaids));
        return message;
    }

    private List<Key> checkRegistration(JsonObject message) throws Uaf.Refused {
        Set<String> accepted = new HashSet<>(Arrays.asList(Uaf.str(message, "rp.purposeAaids").split(",")));
        List<Key> keys = new ArrayList<>();
        for (byte[] assertion : Uaf.assertions(message)) {
            Uaf.NewKey k = Uaf.checkRegistration(assertion, Uaf.str(message, "fcParams"));
            if (!accepted.contains(k.aaid)) {
                throw new Uaf.Refused(Uaf.UNACCEPTABLE_AUTHENTICATOR, "AAID " + k.aaid + " not accepted by the policy");
            }
            Key key = new Key();
            key.aaid = k.aaid;
            key.keyId = k.keyId;
            key.publicKey = k.publicKey;
            key.algorithm = k.algorithm;
            key.signCounter = k.signCounter;
            keys.add(key);
        }
        return keys;
    }

    private void checkAuthentication(Account account, JsonObject message) throws Uaf.Refused {
        Set<String> accepted = new HashSet<>(Arrays.asList(Uaf.str(message, "rp.purposeAaids").split(",")));
        byte[] assertion = Uaf.assertions(message)[0];
        Uaf.Proof peek = Uaf.peekAuthentication(assertion);
        Key key = null;
        for (Key k : account.keys) {
            if (k.aaid.equals(peek.aaid) && k.keyId.equals(peek.keyId)) {
                key = k;
            }
        }
        if (key == null || !accepted.contains(key.aaid)) {
            throw new Uaf.Refused(Uaf.UNKNOWN_KEY_ID, "no registered key " + peek.aaid + " " + peek.keyId + " for " + account.fioId);
        }
        Uaf.Proof proof = Uaf.checkAuthentication(assertion, Uaf.str(message, "fcParams"), key.publicKey, key.algorithm);
        if (proof.signCounter != 0 && proof.signCounter <= key.signCounter) {
            throw new Uaf.Refused(Uaf.UNAUTHORIZED, "sign counter did not increase");
        }
        key.signCounter = proof.signCounter;
    }

    // ---- helpers -----------------------------------------------------------------------------------

    private Account account(String fioId) throws RpError {
        Account account = fioId == null ? null : accounts.get(fioId);
        if (account == null) {
            throw new RpError(404, "unknown fio id " + fioId);
        }
        return account;
    }

    private static boolean hasBiometricKey(Account account) {
        for (Key key : account.keys) {
            if (!key.silent) {
                return true;
            }
        }
        return false;
    }

    /** As sotp.task.GenerateOtpTask. */
    static String otp(byte[] seed, String movingFactor, String txnData) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(seed, "HmacSHA256"));
            byte[] hash = mac.doFinal((movingFactor + "|" + (txnData == null ? "" : txnData)).getBytes(StandardCharsets.UTF_8));
            int offset = hash[hash.length - 1] & 0x0f;
            int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                    | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
            return String.format("%06d", binary % 1000000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** RSA-OAEP (SHA-256, MGF1 SHA-256) under the soft token's one-time key (base64url PKCS#1 RSAPublicKey). */
    private static String encrypt(String publicKey, byte[] data) throws RpError {
        try {
            PublicKey key = Uaf.publicKey(Uaf.unb64(publicKey), 259);
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
            return Uaf.b64url(cipher.doFinal(data));
        } catch (Exception e) {
            throw new RpError(400, "unusable publicKey extension: " + e);
        }
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static JsonArray set(JsonObject... criteria) {
        JsonArray a = new JsonArray();
        for (JsonObject c : criteria) {
            a.add(c);
        }
        return a;
    }

    private static JsonArray array(String value) {
        JsonArray a = new JsonArray();
        a.add(value);
        return a;
    }

    private static String upper(String s, String otherwise) {
        return isEmpty(s) ? otherwise : s.trim().toUpperCase();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static void log(String line) {
        if (VERBOSE) {
            System.out.println("[rp] " + line);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
