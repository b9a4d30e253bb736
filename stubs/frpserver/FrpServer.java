package frpserver;

// Stand-in for the bank's FRP (face recognition) server https://efrp.bank.example.com/ (language.LanguageConfig):
// the JSON calls of app/frp/handler/FrpRequestHandler (frp/api/getSeqNum, getParams, liveCheck, log, event) and the
// VSS picture upload (vss/fileUpload, multipart "Token" + "file"). HTTPS with frp-server.p12 beside this class
// (CN=efrp.bank.example.com, the host JsonPostRequest/MultipartUploadRequest check against the CN of the bank's
// downloaded certificates). Reached like the IDV stand-in: idvserver.IdvServer's CONNECT tunnel (the JVM's proxy
// setting) routes this host here; the certificate is in the bank's certificate download (bankserver.BankServer)
// and, as a CA-signed one would be, in the device's CA store (IdvServer.trust), which NetworkHolder also requires.
// State per transactionUniqueID: the FRP journal (getSeqNum), the sequence number and upload token of each of the ten
// pictures (getParams), the uploaded files (by token), the live check. The live check (liveCheck): every sequence
// number the request lists must be one issued for the journal with the file its token uploaded, the journal and the
// IDV journal must be given. Answers "PJ000" or a PJ error code. Test hook: transaction(id).

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class FrpServer {

    public static final String HOST = "efrp.bank.example.com";
    private static final String PASSWORD = "frpserver";
    private static final String OK = "PJ000";
    /** the pictures' slots as FrpFlowController sends them (FrpRequestHandler.sendTokenImage) and the names of their fields */
    private static final String[][] SLOTS = {{"frpSeqNumHack", "tokenEncryHack"}, {"frpSeqNum2", "tokenEncry2"},
            {"frpSeqNum3", "tokenEncry3"}, {"selfieSeqNum1", "selfieToken1"}, {"selfieSeqNum2", "selfieToken2"},
            {"selfieSeqNum4", "selfieToken4"}, {"selfieSeqNum5", "selfieToken5"}, {"selfieSeqNum7", "selfieToken7"},
            {"selfieSeqNum8", "selfieToken8"}, {"metaDataSeqNum", "metaDataToken"}};
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpsServer server;
    private static Certificate certificate;
    private static final Map<String, Txn> TXNS = new LinkedHashMap<>();

    private FrpServer() {
    }

    /** One face check, per transactionUniqueID. */
    static final class Txn {
        String jnlNo;
        final Map<String, String> tokenBySeq = new HashMap<>();
        final Map<String, String> fidByToken = new HashMap<>();
        String status = "STARTED";
    }

    /** Starts the server and routes its host to it through the IDV stand-in's tunnel (which must be running). */
    public static synchronized void start() throws IOException {
        stop();
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = FrpServer.class.getResourceAsStream("frp-server.p12")) {
                keyStore.load(in, PASSWORD.toCharArray());
            }
            certificate = keyStore.getCertificate("frp");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD.toCharArray());
            java.security.Provider ec = java.security.AlgorithmParameters.getInstance("EC").getProvider();
            SSLContext ssl = ec.getClass().getName().startsWith("org.conscrypt")
                    ? SSLContext.getInstance("TLS", ec) : SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (GeneralSecurityException e) {
            throw new IOException("TLS or key setup failed", e);
        }
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "frp-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", FrpServer::handle);
        server.start();
        idvserver.IdvServer.route(HOST, server.getAddress().getPort());
        idvserver.IdvServer.trust(HOST, certificate);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        synchronized (TXNS) {
            TXNS.clear();
        }
    }

    /** Adds this server's certificate (DER) to the bank's certificate download; nothing when not running. */
    public static synchronized void addCertificate(ZipOutputStream zip) throws IOException {
        if (server == null) {
            return;
        }
        zip.putNextEntry(new ZipEntry("frp-server.cer"));
        try {
            zip.write(certificate.getEncoded());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        zip.closeEntry();
    }

    /** "status journal uploads" of a transaction, or null. */
    public static String transaction(String transactionUniqueId) {
        synchronized (TXNS) {
            Txn txn = TXNS.get(transactionUniqueId);
            return txn == null ? null : txn.status + " " + txn.jnlNo + " uploads " + txn.fidByToken.size();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            String answer;
            synchronized (TXNS) {
                if ("/vss/fileUpload".equals(path)) {
                    answer = "<html><body>" + upload(exchange.getRequestHeaders().getFirst("Content-Type"), body) + "</body></html>";
                } else if (path.startsWith("/frp/api/")) {
                    answer = api(path.substring(9), JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()).toString();
                } else {
                    answer = answer("PJ012", "not found " + path, null).toString();
                }
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static JsonObject api(String method, JsonObject request) {
        String txnId = str(request, "transactionUniqueID");
        if ("log".equals(method) || "event".equals(method)) {
            return answer(OK, "", null);
        }
        if (txnId == null || txnId.isEmpty() || str(request, "appID") == null) {
            return answer("PJ012", "transactionUniqueID and appID required", null);
        }
        Txn txn = TXNS.get(txnId);
        JsonObject result = new JsonObject();
        switch (method) {
            case "getSeqNum":
                // a new face check of the transaction: its journal and the switches of the screens
                txn = new Txn();
                txn.jnlNo = "FRPHK" + digits(12);
                TXNS.put(txnId, txn);
                result.addProperty("frpJnlNo", txn.jnlNo);
                result.addProperty("videoOnOff", "OFF");
                result.addProperty("voiceOnOff", "OFF");
                result.addProperty("ewahkTrackOnOff", "ON");
                result.addProperty("trackingFlag", "false");
                return answer(OK, "", result);
            case "getParams":
                if (txn == null) {
                    return answer("PJ013", "No face check started for the transaction", null);
                }
                txn.tokenBySeq.clear();
                txn.fidByToken.clear();
                for (String[] slot : SLOTS) {
                    String seq = digits(16);
                    String token = hex(24);
                    txn.tokenBySeq.put(seq, token);
                    result.addProperty(slot[0], seq);
                    result.addProperty(slot[1], token);
                }
                result.addProperty("frpJnlNo", txn.jnlNo);
                txn.status = "SEQUENCED";
                return answer(OK, "", result);
            case "liveCheck":
                return liveCheck(txn, request);
            default:
                return answer("PJ012", "Unknown method " + method, null);
        }
    }

    /** every listed picture uploaded under the token of its sequence number, for this journal */
    private static JsonObject liveCheck(Txn txn, JsonObject request) {
        if (txn == null || !txn.jnlNo.equals(str(request, "frpJnlNo")) || str(request, "idvJnlNo") == null) {
            return answer("PJ014", "Journal does not match the transaction", null);
        }
        JsonObject element;
        try {
            element = JsonParser.parseString(str(request, "element")).getAsJsonObject();
        } catch (RuntimeException e) {
            return answer("PJ012", "element missing", null);
        }
        element.addProperty("frpSeqNum2", str(request, "frpSeqNum2"));
        element.addProperty("frpFID2", str(request, "frpFID2"));
        element.addProperty("frpSeqNum3", str(request, "frpSeqNum3"));
        element.addProperty("frpFID3", str(request, "frpFID3"));
        element.addProperty("frpSeqNumHack", str(request, "frpSeqNumHack"));
        element.addProperty("frpFIDHack", str(request, "frpFIDHack"));
        int checked = 0;
        for (String seqName : element.keySet()) {
            if (!seqName.contains("SeqNum")) {
                continue;
            }
            String fidName = seqName.replace("SeqNum", "FID");
            String token = txn.tokenBySeq.get(str(element, seqName));
            if (token == null || str(element, fidName) == null || !str(element, fidName).equals(txn.fidByToken.get(token))) {
                txn.status = "FAILED";
                return answer("PJ008", "Picture " + seqName + " not uploaded under its sequence number", null);
            }
            checked++;
        }
        txn.status = "PASSED " + checked + " pictures";
        JsonObject result = new JsonObject();
        result.addProperty("frpJnlNo", txn.jnlNo);
        return answer(OK, "", result);
    }

    /** VSS: count|resultCode|fileName|fileType|fileId|hostID */
    private static String upload(String contentType, byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int t = text.indexOf("name=\"Token\"");
        int f = text.indexOf("name=\"file\"");
        if (contentType == null || t < 0 || f < 0) {
            return "1|1|img|||";
        }
        int start = text.indexOf("\r\n\r\n", t) + 4;
        String token = text.substring(start, text.indexOf("\r\n", start));
        int fileStart = text.indexOf("\r\n\r\n", f) + 4;
        int fileEnd = text.indexOf("\r\n--", fileStart);
        if (fileEnd <= fileStart) {
            return "1|1|img|||";
        }
        for (Txn txn : TXNS.values()) {
            if (txn.tokenBySeq.containsValue(token)) {
                String fid = "FID" + hex(12);
                txn.fidByToken.put(token, fid);
                return "1|0|img|bin|" + fid + "|VSS02";
            }
        }
        return "1|3|img|||";
    }

    private static JsonObject answer(String code, String message, JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        if (result != null) {
            answer.add("result", result);
        }
        return answer;
    }

    private static String str(JsonObject o, String name) {
        return o != null && o.has(name) && o.get(name).isJsonPrimitive() ? o.get(name).getAsString() : null;
    }

    private static String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(RANDOM.nextInt(10));
        }
        return s.toString();
    }

    private static String hex(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return s.toString();
    }
}
