package launchserver;

// Stand-in for the launch-security configuration server of com.nortato (launchflow.AppFlowLauncher names it
// https://launch.example/boclf/; served here under the path boclf/). HTTPS on 127.0.0.1 (JDK HttpsServer), state in
// memory, no Android classes. Calls as com.nortato.http.AppRequest makes them (common params bankId, lang, bundleId):
//   GET  boclf/version/check    device, appVerNum    -> result {isUpdate: "0" up to date | "1" optional | "2" forced, updateUrl}
//   GET  boclf/blacklist/check  device, deviceVerNum -> result {isBlacklist: "1" | "0"}
//   POST boclf/certificate/list                      -> result {bankId, result: [{domain, path}]} (DownloadCertManager)
//   POST boclf/certificate/NAME.cer                  -> the certificate (DER) of a listed NAME, else 404
//   GET  boclf/root/report      rootErrorCode        -> kept (rootReports)
// Answers are BaseResp JSON {errorCode: "000000" | code, errorMessage, result}; another bank id than 012 is refused.
// TLS key: launch-server.p12 beside this class; its certificate is what the app ships for nortato's own pinning
// (src/main/assets/certs/boclf_launch.pem, read by TrustedKeyStoreConfig), and what the certificate list serves.
// State settable by a run or test: setLatestVersion, setBlacklist, setCertificates; read: rootReports, certificatesServed.

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LaunchServer {

    public static final String BANK_ID = "012";
    /** Default state: the latest version is the app's own (manifest versionName), the certificate list names this one. */
    public static final String DEFAULT_LATEST_VERSION = "1.0.18";
    public static final String OWN_CERTIFICATE = "boclf_launch";

    private static final String ROOT = "boclf/";
    private static final String PASSWORD = "launchserver";
    private static final Gson GSON = new Gson();

    private static HttpsServer server;
    private static Certificate certificate;
    private static String baseUrl;
    private static String latestVersion;
    private static boolean forced;
    private static final Set<String> blacklist = new LinkedHashSet<>();
    private static final List<String> certificates = new ArrayList<>();
    private static final List<String> rootReports = new ArrayList<>();
    private static final List<String> served = new ArrayList<>();

    private LaunchServer() {
    }

    /** Starts on 127.0.0.1 (port 0: a free one) with the default state; a running one is stopped first. Returns the base URL. */
    public static String start(int port) throws IOException {
        stop();
        synchronized (LaunchServer.class) {
            return open(port);
        }
    }

    private static String open(int port) throws IOException {
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = LaunchServer.class.getResourceAsStream("launch-server.p12")) {
                keyStore.load(in, PASSWORD.toCharArray());
            }
            certificate = keyStore.getCertificate("launch-server");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD.toCharArray());
            // as BankServer: under Robolectric use Conscrypt's TLS if Conscrypt provides EC, else start the JDK's engine now
            java.security.Provider ec = java.security.AlgorithmParameters.getInstance("EC").getProvider();
            SSLContext ssl = ec.getClass().getName().startsWith("org.conscrypt") ? SSLContext.getInstance("TLS", ec) : SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            ssl.createSSLEngine();
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (GeneralSecurityException e) {
            throw new IOException("TLS setup failed", e);
        }
        latestVersion = DEFAULT_LATEST_VERSION;
        forced = false;
        blacklist.clear();
        certificates.clear();
        certificates.add(OWN_CERTIFICATE);
        rootReports.clear();
        served.clear();
        server.createContext("/", LaunchServer::handle);
        server.start();
        baseUrl = "https://127.0.0.1:" + server.getAddress().getPort() + "/" + ROOT;
        return baseUrl;
    }

    public static void stop() {
        HttpsServer running;
        synchronized (LaunchServer.class) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0); // outside the lock: a call being answered may still wait for it
        }
    }

    /** The newest app version; older apps get an update offer, which they must take if forced. */
    public static synchronized void setLatestVersion(String version, boolean forcedUpdate) {
        latestVersion = version;
        forced = forcedUpdate;
    }

    /** Android versions (Build.VERSION.RELEASE) the app must not run on. */
    public static synchronized void setBlacklist(String... osVersions) {
        blacklist.clear();
        blacklist.addAll(Arrays.asList(osVersions));
    }

    /** Names of the certificates the list offers (each is served as this server's certificate); none: no list. */
    public static synchronized void setCertificates(String... names) {
        certificates.clear();
        certificates.addAll(Arrays.asList(names));
    }

    /** Root error codes the app reported. */
    public static synchronized List<String> rootReports() {
        return new ArrayList<>(rootReports);
    }

    /** Names of the certificates downloaded, in order. */
    public static synchronized List<String> certificatesServed() {
        return new ArrayList<>(served);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
            params.putAll(params(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            synchronized (LaunchServer.class) {
                if (path.startsWith(ROOT + "certificate/") && path.endsWith(".cer")) {
                    String name = path.substring((ROOT + "certificate/").length(), path.length() - 4);
                    if (certificates.contains(name) && BANK_ID.equals(params.get("bankId"))) {
                        served.add(name);
                        send(exchange, 200, "application/pkix-cert", certificate.getEncoded());
                    } else {
                        send(exchange, 404, "text/plain", "no such certificate".getBytes(StandardCharsets.UTF_8));
                    }
                    return;
                }
                JsonObject answer = answer(path.substring(Math.min(path.length(), ROOT.length())), params);
                if (answer == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json;charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (GeneralSecurityException | RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The BaseResp answer of an endpoint, or null if there is none. */
    private static JsonObject answer(String endpoint, Map<String, String> params) {
        if (!Arrays.asList("version/check", "blacklist/check", "certificate/list", "root/report").contains(endpoint)) {
            return null;
        }
        if (!BANK_ID.equals(params.get("bankId"))) {
            return error("100001", "unknown bank");
        }
        JsonObject result = new JsonObject();
        switch (endpoint) {
            case "version/check":
                String version = params.get("appVerNum");
                if (!"AOS".equals(params.get("device")) || version == null || !version.matches("\\d+(\\.\\d+)*")) {
                    return error("100002", "device and appVerNum required");
                }
                boolean older = compare(version, latestVersion) < 0;
                result.addProperty("isUpdate", !older ? "0" : forced ? "2" : "1");
                result.addProperty("updateUrl", older ? "https://play.google.com/store/apps/details?id=" + params.get("bundleId") : "");
                break;
            case "blacklist/check":
                if (params.get("deviceVerNum") == null) {
                    return error("100002", "deviceVerNum required");
                }
                result.addProperty("isBlacklist", "AOS".equals(params.get("device")) && blacklist.contains(params.get("deviceVerNum")) ? "1" : "0");
                break;
            case "certificate/list":
                if (certificates.isEmpty()) {
                    return error("200001", "no certificate published");
                }
                JsonArray list = new JsonArray();
                for (String name : certificates) {
                    JsonObject item = new JsonObject();
                    item.addProperty("domain", "127.0.0.1");
                    item.addProperty("path", baseUrl + "certificate/" + name + ".cer");
                    list.add(item);
                }
                result.addProperty("bankId", BANK_ID);
                result.add("result", list);
                break;
            default: // root/report
                if (params.get("rootErrorCode") == null) {
                    return error("100002", "rootErrorCode required");
                }
                rootReports.add(params.get("rootErrorCode"));
                result = null;
        }
        JsonObject answer = error("000000", "");
        if (result != null) {
            answer.add("result", result);
        }
        return answer;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMessage", message);
        return o;
    }

    private static Map<String, String> params(String form) {
        Map<String, String> out = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return out;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
