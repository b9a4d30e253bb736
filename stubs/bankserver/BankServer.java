package bankserver;

// Stand-in for the bank's wallet server https://wallet.example/ and for the certificate download
// https://ewallet.example/api/sysconfig/certs (served here under the path api/sysconfig/certs).
// HTTPS on 127.0.0.1 (JDK HttpsServer), state in memory, no Android classes; runs inside tests
// (start/stop) or alone (main). Protocol as the app reads it (BaseApiRequest, ResponseParser):
//   request  POST {"header":{device_id, s_id, lang, ...}, "body":{ApiKeys fields}, "NEED_ENCRYPT":"1"|"0", ...}
//            (NEED_ENCRYPT also as HTTP header; the JSON field wins when both are present)
//   answer   {"result_code":"0"|code, "result_msg":..., "data":JSON string, "token":..., "sign":...}
//            data/token/sign encrypted and signed when NEED_ENCRYPT is "1" (BankCrypto), plain data otherwise.
// TLS key: bank-server.p12 beside this class (password below); its certificate is the app's
// trust store asset src/main/assets/boc_certs_prd.pem.
// Endpoints: Endpoints (start, log-in, OTP, passwords, menu, settings), PayEndpoints (collect, records, refunds),
// AccountEndpoints (smart account, limits, transfers, cashiers), OnboardEndpoints (forgot password, registration).
// Test hooks: captchaCode(deviceId), lastOtp(mobile) (the SMS), lastSms(mobile) (an SMS other than an OTP),
// payOrder(orderNo) (a customer pays a QR order; the push goes out), orderStatus(orderNo).

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BankServer {

    /** Merchant admin (role MERADM); also has a cashier identity (ADMCASHIER) reached by role switch. */
    public static final String ADMIN_ACCOUNT = "admin01";
    public static final String ADMIN_MOBILE = "852-61234567";
    public static final String ADMIN_PASSWORD = "147258";
    /** Cashier (role ORDCASHIER). */
    public static final String CASHIER_ACCOUNT = "cashier01";
    public static final String CASHIER_MOBILE = "852-62345678";
    public static final String CASHIER_PASSWORD = "258369";
    /** Cashier on its first login: must change the password given by the admin before it can log in. */
    public static final String NEW_CASHIER_ACCOUNT = "cashier02";
    public static final String NEW_CASHIER_MOBILE = "852-64567890";
    public static final String NEW_CASHIER_PASSWORD = "369147";
    /** Second merchant admin of the same merchant, without a cashier identity: adding a cashier first asks which kind. */
    public static final String ADMIN2_ACCOUNT = "admin02";
    public static final String ADMIN2_MOBILE = "852-65678901";
    public static final String ADMIN2_PASSWORD = "582914";
    /** Merchant admin without a user name yet: logs in by mobile, then sets one (login/check merchantType ONLYUSERNAME). */
    public static final String NAMELESS_ADMIN_MOBILE = "852-66789012";
    public static final String NAMELESS_ADMIN_PASSWORD = "739251";
    /** Activation code (QR) of a new merchant admin account, activated by an ACTIVECODE OTP to this mobile. */
    public static final String ACTIVE_CODE = "AC8520000002";
    public static final String ACTIVATE_MOBILE = "852-63456789";
    /** BOCHK business accounts (account forms): one of an HKID holder, one of the company with BR number 12345678. */
    public static final String ACCOUNT_HKID = "CA1825364";
    public static final String HKID_ACCOUNT = "01287500123";
    public static final String BR_ACCOUNT = "01287500456";

    /** Path of the certificate download (zip of the server certificate, DER). */
    public static final String CERTS_PATH = "api/sysconfig/certs";

    static final String KEYSTORE_RESOURCE = "bank-server.p12";
    static final String KEYSTORE_FILE = "stubs/bankserver/bank-server.p12";
    static final String KEYSTORE_PASSWORD = "bankserver";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static Instance current;
    private static volatile boolean verbose = Boolean.getBoolean("bankserver.verbose");

    private BankServer() {
    }

    /**
     * Starts the server on 127.0.0.1 (port 0: a free port) with fresh state and a fresh server key pair.
     *
     * @return the base URL, e.g. "https://127.0.0.1:PORT/"
     */
    public static synchronized String start(int port) throws IOException {
        if (current != null) {
            throw new IllegalStateException("bank server already running at " + current.baseUrl);
        }
        try {
            current = new Instance(port);
        } catch (GeneralSecurityException e) {
            throw new IOException("TLS or key setup failed", e);
        }
        return current.baseUrl;
    }

    public static synchronized void stop() {
        if (current != null) {
            current.close();
            current = null;
        }
    }

    /** The base URL while running, else null. */
    public static synchronized String baseUrl() {
        return current == null ? null : current.baseUrl;
    }

    /**
     * The digits of the image verify code last issued to this device (what its picture shows), or null;
     * for test drivers that cannot read the picture.
     */
    public static synchronized String captchaCode(String deviceId) {
        if (current == null) {
            return null;
        }
        synchronized (current.state) {
            BankState.Captcha captcha = current.state.captchas.get(deviceId);
            return captcha == null ? null : captcha.code;
        }
    }

    /**
     * The OTP last sent to this mobile number (any format: "852-61234567", "85261234567"), or null; stands for the
     * SMS a test driver cannot receive.
     */
    public static synchronized String lastOtp(String mobile) {
        if (current == null) {
            return null;
        }
        synchronized (current.state) {
            return lastTo(current.state.lastOtps, mobile);
        }
    }

    /**
     * The text of the SMS other than an OTP (user name of forgot user name, activation code of an account-form
     * registration) last sent to this mobile number, or null; read as lastOtp.
     */
    public static synchronized String lastSms(String mobile) {
        if (current == null) {
            return null;
        }
        synchronized (current.state) {
            return lastTo(current.state.lastSms, mobile);
        }
    }

    /** The value kept under this mobile number's digits, or under another form of the same number. */
    private static String lastTo(java.util.Map<String, String> sent, String mobile) {
        String last = sent.get(BankState.digits(mobile));
        for (java.util.Map.Entry<String, String> e : sent.entrySet()) {
            if (last == null && BankState.sameMobile(e.getKey(), mobile)) {
                last = e.getValue();
            }
        }
        return last;
    }

    /** Whether this is the current login password of the user with this account (user name); for test drivers. */
    public static synchronized boolean passwordMatches(String account, String password) {
        if (current == null) {
            return false;
        }
        synchronized (current.state) {
            BankState.User user = current.state.findLoginUser(account);
            return user != null && current.state.passwordMatches(user, password);
        }
    }

    /** Display name of the user with this log-in name (account), or null; lets a test see a cashier edit's result. */
    public static synchronized String displayName(String account) {
        if (current == null) {
            return null;
        }
        synchronized (current.state) {
            BankState.User user = current.state.findByAccount(account);
            return user == null ? null : user.userName;
        }
    }

    /** The fio id bound to the user with this log-in name (account), or null; lets a test see a biometric binding. */
    public static synchronized String fioId(String account) {
        if (current == null) {
            return null;
        }
        synchronized (current.state) {
            BankState.User user = current.state.findByAccount(account);
            return user == null ? null : user.fioId;
        }
    }

    /** The biometric log-ins (login/fioLogin) the stand-in accepted for the user with this log-in name. */
    public static synchronized int fioLogins(String account) {
        if (current == null) {
            return 0;
        }
        synchronized (current.state) {
            BankState.User user = current.state.findByAccount(account);
            return user == null ? 0 : user.fioLogins;
        }
    }

    /**
     * Role and account of the user a live session of this device acts as ("MERADM admin01"), or null if the device
     * has no live session; lets a test driver see the stand-in's side of a log-in, role switch or log-out.
     */
    public static synchronized String sessionUser(String deviceId) {
        if (current == null) {
            return null;
        }
        synchronized (current.state) {
            for (BankState.Session session : current.state.sessions.values()) {
                if (session.deviceId.equals(deviceId)) {
                    BankState.User user = current.state.users.get(session.currentUserId);
                    return user.role + " " + user.account;
                }
            }
            return null;
        }
    }

    /** Whether a live session of this device passed the OTP check of this type ("FIO": fio/vreifyOTP); for a test driver. */
    public static synchronized boolean otpVerified(String deviceId, String type) {
        if (current == null) {
            return false;
        }
        synchronized (current.state) {
            for (BankState.Session session : current.state.sessions.values()) {
                if (session.deviceId.equals(deviceId) && session.otpVerified.containsKey(type)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** A field of the device's registration application so far ("br.brNo", "txnId"), or null; for a test driver. */
    public static synchronized String registration(String deviceId, String key) {
        if (current == null) {
            return null;
        }
        synchronized (current.state) {
            BankState.DeviceStep step = current.state.deviceSteps.get(deviceId);
            return step == null || !Endpoints.STEP_REGISTER.equals(step.kind) ? null : step.data.get(key);
        }
    }

    /** The image of this type ("BR") the device's registration application uploaded (register/uploadImage), or null. */
    public static synchronized byte[] registrationImage(String deviceId, String imageType) {
        String base64 = registration(deviceId, "image." + imageType);
        return base64 == null ? null : java.util.Base64.getDecoder().decode(base64);
    }

    /** The merchant's payment channels that are on, space-separated ("ALP WXP FPS EMV"); for a test driver. */
    public static synchronized String channelsOn() {
        if (current == null) {
            return null;
        }
        synchronized (current.state) {
            StringBuilder on = new StringBuilder();
            for (java.util.Map.Entry<String, Boolean> e : current.state.merchant.channels.entrySet()) {
                if (e.getValue()) {
                    on.append(on.length() == 0 ? "" : " ").append(e.getKey());
                }
            }
            return on.toString();
        }
    }

    /** The language (sysconfig/updateLang) kept for the user a live session of this device acts as, or null. */
    public static synchronized String sessionLang(String deviceId) {
        if (current == null) {
            return null;
        }
        synchronized (current.state) {
            for (BankState.Session session : current.state.sessions.values()) {
                if (session.deviceId.equals(deviceId)) {
                    return current.state.users.get(session.currentUserId).lang;
                }
            }
            return null;
        }
    }

    /**
     * A customer pays the unpaid order (dynamic QR code) orderNo, as the payment channel would report it.
     * The collector's devices get the "payment received" push (PayEndpoints.notifyPaid).
     *
     * @return false if there is no such order or it is no longer unpaid (paid, failed or expired)
     */
    public static synchronized boolean payOrder(String orderNo) {
        if (current == null) {
            return false;
        }
        synchronized (current.state) {
            current.state.expireOrders();
            BankState.Order order = current.state.orders.get(orderNo);
            if (order == null || !BankState.ORDER_UNPAID.equals(order.status)) {
                return false;
            }
            order.status = BankState.ORDER_PAID;
            order.paidAt = System.currentTimeMillis();
            order.payerName = "CUSTOMER " + order.channel;
            PayEndpoints.notifyPaid(current.state, order);
            return true;
        }
    }

    /** Status of the order orderNo ("1" paid, "0" failed, "2" unpaid), or null if there is none. */
    public static synchronized String orderStatus(String orderNo) {
        if (current == null) {
            return null;
        }
        synchronized (current.state) {
            BankState.Order order = current.state.orders.get(orderNo);
            return order == null ? null : order.status;
        }
    }

    /** The refund applications, oldest first, as "orderNo amount status" (status: RefundApproveDetailEntity.APPROVE_*). */
    public static synchronized java.util.List<String> refunds() {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (current != null) {
            synchronized (current.state) {
                for (BankState.Refund r : current.state.refunds.values()) {
                    out.add(r.orderNo + " " + r.amount.toPlainString() + " " + r.status);
                }
            }
        }
        return out;
    }

    /** The merchant's smart-account balance ("23450.00"), or null; lets a test driver see a transfer's debit. */
    public static synchronized String merchantBalance() {
        if (current == null) {
            return null;
        }
        synchronized (current.state) {
            return current.state.merchant.balance.toPlainString();
        }
    }

    /** The transfers made, oldest first, as "txnNo amount toAccount checkedBy" (checkedBy: password or FIO). */
    public static synchronized java.util.List<String> transfersMade() {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (current != null) {
            synchronized (current.state) {
                for (BankState.Transfer t : current.state.transfers.values()) {
                    if (t.confirmedAt > 0) {
                        out.add(t.txnNo + " " + t.amount.toPlainString() + " " + t.toAccount + " " + t.checkedBy);
                    }
                }
            }
        }
        return out;
    }

    /** The merchant's collection limits, per payment / day / month ("5000.00/50000.00/500000.00"), or null. */
    public static synchronized String collectLimits() {
        if (current == null) {
            return null;
        }
        synchronized (current.state) {
            BankState.Merchant m = current.state.merchant;
            return m.collectPerLimit + "/" + m.collectDayLimit + "/" + m.collectMonthLimit;
        }
    }

    /** The log records the app uploaded (bocbill/logTrace/billLogCollection, appResponse/execute), as JSON, oldest first. */
    public static synchronized java.util.List<String> billLogs() {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (current != null) {
            synchronized (current.state) {
                for (Object record : current.state.billLogs) {
                    out.add(record.toString());
                }
            }
        }
        return out;
    }


    /** The app public key the stand-in holds for this device (security/deviceRegistration, forceUpdateKey), or null. */
    public static synchronized String appKey(String deviceId) {
        if (current == null) {
            return null;
        }
        synchronized (current.state) {
            return current.state.appKeys.get(deviceId);
        }
    }

    /** A line on the console when running alone (e.g. the SMS an OTP would go out as). */
    static void log(String line) {
        if (verbose) {
            System.out.println("[bank] " + line);
        }
    }

    /** Runs the server alone: java bankserver.BankServer [port]  (default: a free port). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        verbose = true;
        String url = start(port);
        System.out.println("Bank server stand-in: " + url + "  (certificates: " + url + CERTS_PATH + ")");
        System.out.println("admin   " + ADMIN_ACCOUNT + " / " + ADMIN_MOBILE + "  password " + ADMIN_PASSWORD);
        System.out.println("cashier " + CASHIER_ACCOUNT + " / " + CASHIER_MOBILE + "  password " + CASHIER_PASSWORD);
        System.out.println("cashier " + NEW_CASHIER_ACCOUNT + " / " + NEW_CASHIER_MOBILE + "  password " + NEW_CASHIER_PASSWORD + " (first login)");
        System.out.println("activation code " + ACTIVE_CODE + " for " + ACTIVATE_MOBILE);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        }));
        new CountDownLatch(1).await();
    }

    private static final class Instance implements HttpHandler {
        final HttpsServer server;
        final ExecutorService executor;
        final BankState state;
        final Endpoints endpoints;
        final Certificate certificate;
        final String baseUrl;

        Instance(int port) throws IOException, GeneralSecurityException {
            KeyStore keyStore = loadKeyStore();
            certificate = serverCertificate(keyStore);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
            // under Robolectric, Conscrypt's EC parameters break the JDK's TLS engine if it first starts after Conscrypt
            // is installed: use Conscrypt's TLS then, else start the JDK's engine now
            java.security.Provider ec = java.security.AlgorithmParameters.getInstance("EC").getProvider();
            SSLContext sslContext = ec.getClass().getName().startsWith("org.conscrypt")
                    ? SSLContext.getInstance("TLS", ec) : SSLContext.getInstance("TLS");
            sslContext.init(kmf.getKeyManagers(), null, null);
            sslContext.createSSLEngine();

            state = new BankState(new BankCrypto());
            state.crypto.certificateKey = certificateKey(keyStore);
            endpoints = new Endpoints(state);

            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "bank-server");
                    t.setDaemon(true);
                    return t;
                }
            });
            server.setExecutor(executor);
            server.createContext("/", this);
            server.start();
            baseUrl = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
            state.paramValues.put("BOCBILL_APP_ABOUT_URL", baseUrl + Documents.ABOUT_LIST);
        }

        void close() {
            server.stop(0);
            executor.shutdownNow();
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            try {
                if (CERTS_PATH.equals(path)) {
                    serveCerts(exchange);
                    return;
                }
                if (path.startsWith(Documents.PREFIX) && Documents.serve(exchange, path, baseUrl)) {
                    return;
                }
                Endpoints.Handler handler = endpoints.find(path);
                if (handler == null) {
                    send(exchange, 404, path, error(Codes.NOT_FOUND, Codes.message(Codes.NOT_FOUND)));
                    return;
                }
                if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                    send(exchange, 405, path, error(Codes.METHOD_NOT_ALLOWED, Codes.message(Codes.METHOD_NOT_ALLOWED)));
                    return;
                }
                JsonObject request;
                try {
                    byte[] raw = readAll(exchange.getRequestBody());
                    String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                    request = Multipart.isMultipart(contentType) ? Multipart.toRequest(raw, contentType)
                            : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
                } catch (RuntimeException e) {
                    send(exchange, 200, path, error(Codes.BAD_REQUEST, Codes.message(Codes.BAD_REQUEST)));
                    return;
                }
                String flag = Endpoints.str(request, "NEED_ENCRYPT");
                if (flag == null) {
                    flag = exchange.getRequestHeaders().getFirst("NEED_ENCRYPT");
                }
                Endpoints.Call call = new Endpoints.Call(path, object(request, "header"), object(request, "body"), "1".equals(flag));
                send(exchange, 200, path, answer(handler, call));
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 200, path, error(Codes.SYSTEM_ERROR, Codes.message(Codes.SYSTEM_ERROR)));
            } finally {
                exchange.close();
            }
        }

        private JsonObject answer(Endpoints.Handler handler, Endpoints.Call call) {
            JsonElement data;
            String appKey;
            try {
                synchronized (state) {
                    String deviceId = call.deviceId();
                    if (deviceId != null && Endpoints.str(call.header, "device_token") != null) {
                        state.deviceTokens.put(deviceId, Endpoints.str(call.header, "device_token"));
                    }
                    if (call.encrypt && !Endpoints.DEVICE_REGISTRATION.equals(call.path)
                            && (deviceId == null || !state.appKeys.containsKey(deviceId))) {
                        throw new Codes.ApiError(Codes.SERVER_PUBLIC_KEY_INVALID);
                    }
                    data = handler.handle(call);
                    appKey = call.encryptWithKey != null ? call.encryptWithKey : (deviceId == null ? null : state.appKeys.get(deviceId));
                }
            } catch (Codes.ApiError e) {
                return error(e.code, e.getMessage());
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("result_code", Codes.SUCCESS);
            answer.addProperty("result_msg", "");
            if (data != null) {
                String json = GSON.toJson(data);
                if (call.encrypt) {
                    if (appKey == null) {
                        return error(Codes.SERVER_PUBLIC_KEY_INVALID, Codes.message(Codes.SERVER_PUBLIC_KEY_INVALID));
                    }
                    String[] sealed;
                    try {
                        sealed = state.crypto.seal(json, appKey);
                    } catch (GeneralSecurityException e) {
                        return error(Codes.SERVER_PUBLIC_KEY_INVALID, Codes.message(Codes.SERVER_PUBLIC_KEY_INVALID));
                    }
                    answer.addProperty("data", sealed[0]);
                    answer.addProperty("token", sealed[1]);
                    answer.addProperty("sign", sealed[2]);
                } else {
                    answer.addProperty("data", json);
                }
            }
            return answer;
        }

        /** A zip with the server certificate (DER), as CertsDownloadManager unpacks it. */
        private void serveCerts(HttpExchange exchange) throws IOException {
            String method = exchange.getRequestMethod();
            if (!"GET".equalsIgnoreCase(method) && !"POST".equalsIgnoreCase(method)) {
                send(exchange, 405, CERTS_PATH, error(Codes.METHOD_NOT_ALLOWED, Codes.message(Codes.METHOD_NOT_ALLOWED)));
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            idvserver.IdvServer.addCertificate(zip);
            frpserver.FrpServer.addCertificate(zip);
            zip.putNextEntry(new ZipEntry("bank-server.cer"));
            try {
                zip.write(certificate.getEncoded());
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
            zip.closeEntry();
            zip.close();
            byte[] body = bytes.toByteArray();
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
            if (verbose) {
                System.out.println("[bank] " + CERTS_PATH + " -> zip " + body.length + " bytes");
            }
        }
    }

    private static KeyStore loadKeyStore() throws IOException, GeneralSecurityException {
        InputStream in = BankServer.class.getResourceAsStream(KEYSTORE_RESOURCE);
        if (in == null) {
            File file = new File(System.getProperty("bankserver.keystore", KEYSTORE_FILE));
            if (!file.isFile()) {
                throw new FileNotFoundException("bank server keystore: neither classpath resource bankserver/"
                        + KEYSTORE_RESOURCE + " nor file " + file.getAbsolutePath());
            }
            in = new FileInputStream(file);
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
            return keyStore;
        } finally {
            in.close();
        }
    }

    private static Certificate serverCertificate(KeyStore keyStore) throws GeneralSecurityException {
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                return keyStore.getCertificate(alias);
            }
        }
        throw new GeneralSecurityException("no key entry in the bank server keystore");
    }

    /** The private key behind the downloaded certificate: opens what the app encrypts with it (register/uploadImage). */
    private static java.security.PrivateKey certificateKey(KeyStore keyStore) throws GeneralSecurityException {
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                return (java.security.PrivateKey) keyStore.getKey(alias, KEYSTORE_PASSWORD.toCharArray());
            }
        }
        throw new GeneralSecurityException("no key entry in the bank server keystore");
    }

    private static JsonObject error(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result_code", code);
        answer.addProperty("result_msg", message);
        return answer;
    }

    private static JsonObject object(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static void send(HttpExchange exchange, int status, String path, JsonObject answer) throws IOException {
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
        if (verbose) {
            System.out.println("[bank] " + path + " -> " + status + " result_code=" + answer.get("result_code").getAsString());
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
