package idvserver;

// Stand-in for the bank's IDV server https://eidv.bank.example.com/ (assets/IDVConfig.json): the JSON calls of
// app/request/IdvApiClient (idv/api/getParams, getSeqNum, captureIDImage, checkID, log, event) and the VSS picture
// upload (vss/fileUpload, multipart "Token" + "file"). HTTPS with idv-server.p12 beside this class
// (CN=eidv.bank.example.com, the host the IDV SDK checks against the CN in JsonRequest/FileUploadRequest.isCertValid).
// The app keeps the config's own URLs; this machine reaches the host through the JVM's standard proxy setting
// (https.proxyHost/https.proxyPort, which OkHttp follows): a CONNECT tunnel on 127.0.0.1 that opens only to
// eidv.bank.example.com:443 and leads to the HTTPS server. The certificate reaches the app as the bank ships it:
// in the bank's certificate download (bankserver.BankServer serveCerts, first entry: RsaEncryptor encrypts the
// upload key under the first RSA certificate), and in the device's CA store (javax.net.ssl.trustStore: the JDK's
// CAs plus this one), which HttpClientManager's PinnedTrustManager requires beside the downloaded ones.
// State per transactionUniqueID: journal (bizId), sequence numbers and upload tokens, uploaded files, the check.
// The check (captureIDImage): every sequence number with the file its token uploaded, the upload key RSA-decrypted
// with this server's private key, the three pictures AES-decrypted (IV + AES/CBC, util.ImageEncryptor) and read as
// JPEG; the card picture must have the ID-1 card's shape, the whole front must show the card (the light, card-shaped
// area that the OCR stand-in's cn.lansatec.CardImageReader.findCard finds), front and back must differ. On the
// document scanner's path (bcpFlag "drabelio", IdvCaptureFlow.startBackCapture) two pages and the key: each page the
// scanner's secure data ({"bizId","page","image"}) of this journal and page, with a JPEG, or a Zeta result sealed for
// this server (its key in the security configuration; opened with the private key, AES/GCM) of this journal with its
// face picture; the pictures must differ. For that path getParams
// issues a licence (this server's SHA256withRSA signature over bizId|transactionUniqueID) and the security
// configuration; the vendor scanner (com.drabelio.zeta.api.ZetaFacade stand-in) refuses any licence it cannot verify.
// getParams hands out "jumio", or the stand-by scanner "drabelio" to a device (appID) whose earlier Jumio check here
// did not end captured. Test hook: transaction(id). -Didvserver.verbose=true prints each call.

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class IdvServer {

    public static final String HOST = "eidv.bank.example.com";
    static final String KEYSTORE_RESOURCE = "idv-server.p12";
    static final String KEYSTORE_PASSWORD = "idvserver";
    static final String OK = "DJ000";
    private static volatile boolean verbose = Boolean.getBoolean("idvserver.verbose");
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static Instance current;
    private static final String[] PROPERTIES = {"https.proxyHost", "https.proxyPort", "javax.net.ssl.trustStore",
            "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};
    private static final Map<String, String> savedProperties = new HashMap<>();
    /** other hosts the tunnel leads to (host -> local HTTPS port), e.g. the FRP stand-in's */
    private static final Map<String, Integer> routes = new java.util.concurrent.ConcurrentHashMap<>();

    private IdvServer() {
    }

    /** One identity check, per transactionUniqueID. */
    static final class Txn {
        final String id;
        final String bizId;
        /** the capture path handed out in getParams */
        String bcpFlag;
        /** the device (appID) that asked */
        String appID;
        /** slots 1..3 pictures, 4 the upload key (meta) */
        final String[] seqNums = new String[5];
        final String[] tokens = new String[5];
        final String[] fids = new String[5];
        final byte[][] files = new byte[5][];
        String status = "STARTED";
        String check;
        final List<String> journal = new ArrayList<>();
        int events;
        /** the card picture (JPEG) of a passed check, its slot */
        byte[] card;
        int cardSlot;

        Txn(String id, String bizId) {
            this.id = id;
            this.bizId = bizId;
        }
    }

    /**
     * Starts the server and routes the IDV host to it (proxy and CA store settings of this JVM);
     * returns the tunnel's address "127.0.0.1:port".
     */
    public static synchronized String start(int port) throws IOException {
        stop();
        try {
            current = new Instance(port);
        } catch (GeneralSecurityException e) {
            throw new IOException("TLS or key setup failed", e);
        }
        for (String name : PROPERTIES) {
            savedProperties.put(name, System.getProperty(name));
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(current.tunnel.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", current.caStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", KEYSTORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return "127.0.0.1:" + current.tunnel.getLocalPort();
    }

    public static synchronized void stop() {
        if (current == null) {
            return;
        }
        current.close();
        current = null;
        for (String name : PROPERTIES) {
            String value = savedProperties.get(name);
            if (value == null) {
                System.clearProperty(name);
            } else {
                System.setProperty(name, value);
            }
        }
    }

    /** Lets the tunnel lead to another stand-in's host (port 443 asked) on this machine. */
    public static void route(String host, int port) {
        routes.put(host.toLowerCase(java.util.Locale.ROOT) + ":443", port);
    }

    /** Puts another stand-in's certificate in the device's CA store too, as a CA-signed one would be. */
    public static synchronized void trust(String host, Certificate certificate) throws IOException {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(current.caStore)) {
                store.load(in, KEYSTORE_PASSWORD.toCharArray());
            }
            store.setCertificateEntry(host, certificate);
            try (OutputStream out = new FileOutputStream(current.caStore)) {
                store.store(out, KEYSTORE_PASSWORD.toCharArray());
            }
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Adds this server's certificate (DER) to the bank's certificate download; nothing when not running. */
    public static synchronized void addCertificate(ZipOutputStream zip) throws IOException {
        if (current == null) {
            return;
        }
        zip.putNextEntry(new ZipEntry("idv-server.cer"));
        try {
            zip.write(current.certificate.getEncoded());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        zip.closeEntry();
    }

    /** The private key of the first certificate of the bank's download (this server's, while running), or null. */
    public static synchronized PrivateKey certificateKey() {
        return current == null ? null : current.privateKey;
    }

    /** The state of a transaction as "status; check" (e.g. "CAPTURED; passed: ..."), or null. */
    public static synchronized String transaction(String transactionUniqueId) {
        if (current == null) {
            return null;
        }
        synchronized (current.txns) {
            Txn txn = current.txns.get(transactionUniqueId);
            return txn == null ? null : txn.status + "; " + txn.check + "; journal " + txn.journal.size()
                    + ", events " + txn.events;
        }
    }

    /**
     * The card picture (JPEG) of the transaction's passed check with its sequence number and file id
     * {seqNum, fid, base64 JPEG}, or null (no passed camera capture): what the bank reads back for the OCR screen.
     */
    public static synchronized String[] card(String transactionUniqueId) {
        if (current == null) {
            return null;
        }
        synchronized (current.txns) {
            Txn txn = current.txns.get(transactionUniqueId);
            if (txn == null || txn.card == null || !"CAPTURED".equals(txn.status)) {
                return null;
            }
            return new String[]{txn.seqNums[txn.cardSlot], txn.fids[txn.cardSlot],
                    java.util.Base64.getEncoder().encodeToString(txn.card)};
        }
    }

    static void log(String line) {
        if (verbose) {
            System.out.println("[idv] " + line);
        }
    }

    /** Runs the server alone: java idvserver.IdvServer [port] (the tunnel's port; default a free one). */
    public static void main(String[] args) throws Exception {
        verbose = true;
        System.out.println("IDV server stand-in: proxy " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0)
                + " for https://" + HOST + "/");
        Thread.currentThread().join();
    }

    private static final class Instance {
        final HttpsServer server;
        final ServerSocket tunnel;
        final ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "idv-server");
            t.setDaemon(true);
            return t;
        });
        final Certificate certificate;
        final PrivateKey privateKey;
        final File caStore;
        final Map<String, Txn> txns = new LinkedHashMap<>();

        Instance(int port) throws IOException, GeneralSecurityException {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = IdvServer.class.getResourceAsStream(KEYSTORE_RESOURCE)) {
                if (in == null) {
                    throw new IOException("IDV server keystore: no classpath resource idvserver/" + KEYSTORE_RESOURCE);
                }
                keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
            }
            String alias = null;
            for (Enumeration<String> e = keyStore.aliases(); e.hasMoreElements(); ) {
                String a = e.nextElement();
                if (keyStore.isKeyEntry(a)) {
                    alias = a;
                }
            }
            certificate = keyStore.getCertificate(alias);
            privateKey = (PrivateKey) keyStore.getKey(alias, KEYSTORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
            // as bankserver.BankServer: under Robolectric use Conscrypt's TLS when it holds the EC parameters
            java.security.Provider ec = java.security.AlgorithmParameters.getInstance("EC").getProvider();
            SSLContext sslContext = ec.getClass().getName().startsWith("org.conscrypt")
                    ? SSLContext.getInstance("TLS", ec) : SSLContext.getInstance("TLS");
            sslContext.init(kmf.getKeyManagers(), null, null);
            sslContext.createSSLEngine();
            caStore = writeCaStore(certificate);

            InetAddress local = InetAddress.getByName("127.0.0.1");
            server = HttpsServer.create(new InetSocketAddress(local, 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
            server.setExecutor(executor);
            server.createContext("/", this::handle);
            server.start();
            tunnel = new ServerSocket(port, 50, local);
            executor.execute(this::acceptTunnels);
        }

        void close() {
            server.stop(0);
            try {
                tunnel.close();
            } catch (IOException ignored) {
            }
            executor.shutdownNow();
            caStore.delete();
        }

        /** the device's CA store: the JDK's CAs and this server's certificate */
        private static File writeCaStore(Certificate own) throws IOException, GeneralSecurityException {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            File jdk = new File(System.getProperty("java.home"), "lib/security/cacerts");
            if (jdk.isFile()) {
                KeyStore cacerts = KeyStore.getInstance(KeyStore.getDefaultType());
                try (InputStream in = new FileInputStream(jdk)) {
                    cacerts.load(in, null);
                }
                for (String a : Collections.list(cacerts.aliases())) {
                    if (cacerts.isCertificateEntry(a)) {
                        store.setCertificateEntry(a, cacerts.getCertificate(a));
                    }
                }
            }
            store.setCertificateEntry("eidv.bank.example.com", own);
            File file = File.createTempFile("idv-ca", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, KEYSTORE_PASSWORD.toCharArray());
            }
            return file;
        }

        // ---- the CONNECT tunnel (the proxy this JVM is set to for HTTPS) ----

        private void acceptTunnels() {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    executor.execute(() -> tunnelOne(client));
                } catch (IOException e) {
                    return;
                }
            }
        }

        private void tunnelOne(Socket client) {
            try (Socket c = client) {
                InputStream in = c.getInputStream();
                String head = readHead(in);
                String[] first = head.split("\r\n", 2)[0].split(" ");
                OutputStream out = c.getOutputStream();
                Integer port = first.length < 2 ? null : (HOST + ":443").equalsIgnoreCase(first[1])
                        ? Integer.valueOf(server.getAddress().getPort()) : routes.get(first[1].toLowerCase(java.util.Locale.ROOT));
                if (port == null || !"CONNECT".equals(first[0])) {
                    log("tunnel refused: " + head.split("\r\n", 2)[0]);
                    out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    return;
                }
                try (Socket upstream = new Socket(InetAddress.getByName("127.0.0.1"), port)) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    executor.execute(() -> pipe(upstream, c));
                    pipe(c, upstream);
                }
            } catch (IOException ignored) {
            }
        }

        private static String readHead(InputStream in) throws IOException {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                head.write(b);
                byte[] h = head.toByteArray();
                int n = h.length;
                if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
                    break;
                }
            }
            return head.toString("US-ASCII");
        }

        private static void pipe(Socket from, Socket to) {
            try {
                InputStream in = from.getInputStream();
                OutputStream out = to.getOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                    out.flush();
                }
                to.shutdownOutput();
            } catch (IOException ignored) {
            }
        }

        // ---- HTTPS ----

        private void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            try {
                byte[] body = readAll(exchange.getRequestBody());
                if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                    send(exchange, 405, "text/plain", "POST only");
                } else if ("/vss/fileUpload".equals(path)) {
                    String answer;
                    synchronized (txns) {
                        answer = upload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                    }
                    send(exchange, 200, "text/html", "<html><body>" + answer + "</body></html>");
                } else if (path.startsWith("/idv/api/")) {
                    JsonObject answer;
                    synchronized (txns) {
                        answer = api(path.substring("/idv/api/".length()),
                                JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
                    }
                    send(exchange, 200, "application/json;charset=utf-8", GSON.toJson(answer));
                } else {
                    send(exchange, 404, "text/plain", "not found");
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 200, "application/json;charset=utf-8", GSON.toJson(answer("DJ012", "System error", null)));
            } finally {
                exchange.close();
            }
        }

        private JsonObject api(String method, JsonObject request) {
            String txnId = str(request, "transactionUniqueID");
            Txn txn = txnId == null ? null : txns.get(txnId);
            log(method + " " + txnId);
            switch (method) {
                case "log":
                    if (txn != null) {
                        txn.journal.add(str(request, "log"));
                    }
                    log("  log: " + str(request, "log"));
                    return answer(OK, "", null);
                case "event":
                    if (txn != null) {
                        txn.events++;
                    }
                    return answer(OK, "", null);
                case "getParams":
                    return getParams(txnId, request);
                default:
                    break;
            }
            if (txn == null) {
                return answer("DJ031", "Unknown transaction", null);
            }
            // checkID of a later screen (IdvFlowLauncher.startCheckIdFlow) knows the transaction only
            boolean byTransaction = "checkID".equals(method) && isEmpty(str(request, "idvJnlNo"));
            if (!byTransaction && !txn.bizId.equals(str(request, "idvJnlNo"))) {
                return answer("DJ032", "Journal does not match the transaction", null);
            }
            switch (method) {
                case "getSeqNum":
                    return seqNum(txn);
                case "captureIDImage":
                    return capture(txn, request);
                case "checkID":
                    if (byTransaction && !"CAPTURED".equals(txn.status)) {
                        return answer("DJ039", "Identity not verified", null);
                    }
                    if (!"CAPTURED".equals(txn.status)) {
                        txn.status = "CANCELLED";
                    }
                    JsonObject result = new JsonObject();
                    result.addProperty("idvJnlNo", txn.bizId);
                    return answer(OK, txn.status, result);
                default:
                    return answer("DJ012", "Unknown method " + method, null);
            }
        }

        private JsonObject getParams(String txnId, JsonObject request) {
            if (isEmpty(txnId) || isEmpty(str(request, "appID")) || isEmpty(str(request, "systemCode"))) {
                return answer("DJ012", "transactionUniqueID, appID and systemCode required", null);
            }
            Txn txn = txns.get(txnId);
            if (txn == null) {
                txn = new Txn(txnId, "IDVHK" + digits(12));
                txns.put(txnId, txn);
            }
            txn.appID = str(request, "appID");
            // Jumio first; the stand-by scanner (BCP, IdvFlowLauncher) for a device whose Jumio check here did not
            // end with its card captured (left, failed)
            String bcpFlag = "jumio";
            for (Txn earlier : txns.values()) {
                if (earlier != txn && txn.appID.equals(earlier.appID) && "jumio".equals(earlier.bcpFlag)
                        && !"CAPTURED".equals(earlier.status)) {
                    bcpFlag = "drabelio";
                }
            }
            txn.bcpFlag = bcpFlag;
            JsonObject result = new JsonObject();
            result.addProperty("bcpFlag", bcpFlag);
            result.addProperty("bizId", txn.bizId);
            result.addProperty("ewahkTrackOnOff", "ON");
            result.addProperty("trackingFlag", "false");
            result.addProperty("voiceOnOff", "OFF");
            result.addProperty("videoOnOff", "OFF");
            if ("drabelio".equals(bcpFlag)) {
                // the scanner's licence for this journal, signed by this server (the vendor's signature cannot be had)
                try {
                    java.security.Signature signer = java.security.Signature.getInstance("SHA256withRSA");
                    signer.initSign(privateKey);
                    signer.update((txn.bizId + "|" + txnId).getBytes(StandardCharsets.UTF_8));
                    result.addProperty("license", java.util.Base64.getEncoder().encodeToString(signer.sign()));
                } catch (GeneralSecurityException e) {
                    return answer("DJ012", "licence not issued: " + e.getMessage(), null);
                }
                // with the key the Zeta engine seals its result for this server (ToygerFace.toygerCipher)
                result.addProperty("securityConfig", "{\"bizId\":\"" + txn.bizId + "\",\"docType\":\"HKID\",\"publicKey\":\""
                        + java.util.Base64.getEncoder().encodeToString(certificate.getPublicKey().getEncoded()) + "\"}");
            }
            return answer(OK, "", result);
        }

        private JsonObject seqNum(Txn txn) {
            JsonObject result = new JsonObject();
            for (int slot = 1; slot <= 4; slot++) {
                txn.seqNums[slot] = digits(16);
                txn.tokens[slot] = hex(24);
                txn.fids[slot] = null;
                txn.files[slot] = null;
                String seqName = slot == 4 ? "metaDataNum" : "idvSeqNum" + slot;
                String tokenName = slot == 4 ? "metaDataEncry" : "tokenEncry" + slot;
                result.addProperty(seqName, txn.seqNums[slot]);
                result.addProperty(tokenName, txn.tokens[slot]);
            }
            txn.status = "SEQUENCED";
            return answer(OK, "", result);
        }

        /** VSS: count|resultCode|fileName|fileType|fileId|hostID */
        private String upload(String contentType, byte[] body) {
            Map<String, byte[]> parts = multipart(contentType, body);
            byte[] token = parts.get("Token");
            byte[] file = parts.get("file");
            if (token == null || file == null || file.length == 0) {
                return "1|1|img|||";
            }
            String value = new String(token, StandardCharsets.UTF_8);
            for (Txn txn : txns.values()) {
                for (int slot = 1; slot <= 4; slot++) {
                    if (value.equals(txn.tokens[slot])) {
                        txn.fids[slot] = "FID" + hex(12);
                        txn.files[slot] = file;
                        log("  upload slot " + slot + " of " + txn.id + ": " + file.length + " bytes");
                        return "1|0|img|bin|" + txn.fids[slot] + "|VSS01";
                    }
                }
            }
            return "1|3|img|||";
        }

        /** the check: sequence numbers with their files, the key, the pictures */
        private JsonObject capture(Txn txn, JsonObject request) {
            JsonObject element;
            try {
                element = JsonParser.parseString(str(request, "element")).getAsJsonObject();
            } catch (RuntimeException e) {
                return answer("DJ012", "element missing", null);
            }
            String[] seqNames = {null, "idvSeqNum1", "idvSeqNum2", "idvSeqNum3", "metaDataSeqNum"};
            String[] fidNames = {null, "idvFID1", "idvFID2", "idvFID3", "metaDataFID"};
            // the document scanner's path (IdvCaptureFlow.startBackCapture) sends two pages and the key, no slot 3
            boolean pages = "drabelio".equals(txn.bcpFlag) && isEmpty(str(element, "idvFID3"));
            for (int slot = 1; slot <= 4; slot++) {
                if (pages && slot == 3) {
                    continue;
                }
                if (txn.seqNums[slot] == null || !txn.seqNums[slot].equals(str(element, seqNames[slot]))
                        || txn.fids[slot] == null || !txn.fids[slot].equals(str(element, fidNames[slot]))) {
                    return fail(txn, "DJ033", "File " + slot + " not uploaded under its sequence number");
                }
            }
            byte[] key;
            try {
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, privateKey);
                key = rsa.doFinal(txn.files[4]);
            } catch (GeneralSecurityException e) {
                return fail(txn, "DJ034", "Upload key not readable: " + e.getMessage());
            }
            BufferedImage[] pictures = new BufferedImage[4];
            byte[][] jpegs = new byte[4][];
            for (int slot = 1; slot <= (pages ? 2 : 3); slot++) {
                try {
                    byte[] data = txn.files[slot];
                    Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
                    byte[] jpeg = aes.doFinal(data, 16, data.length - 16);
                    if (pages) {
                        // the scanner's secure data: {"bizId", "page", "image": base64 JPEG}
                        JsonObject page = JsonParser.parseString(new String(jpeg, StandardCharsets.UTF_8)).getAsJsonObject();
                        if (page.has("key")) {
                            // a Zeta result sealed for this server (ToygerFace): opened with the private key; it must
                            // carry this journal's security configuration and its face picture
                            JsonObject result = unseal(page);
                            String config = str(result, "securityConfig");
                            if (config == null || !txn.bizId.equals(str(JsonParser.parseString(config).getAsJsonObject(), "bizId"))) {
                                return fail(txn, "DJ038", "Result " + slot + " not sealed for this journal");
                            }
                            jpeg = java.util.Base64.getUrlDecoder().decode(str(result, "mainFaceImage"));
                        } else if (!txn.bizId.equals(str(page, "bizId")) || !String.valueOf(slot).equals(str(page, "page"))) {
                            return fail(txn, "DJ038", "Page " + slot + " not scanned for this journal");
                        } else {
                            jpeg = java.util.Base64.getDecoder().decode(str(page, "image"));
                        }
                    }
                    jpegs[slot] = jpeg;
                    pictures[slot] = ImageIO.read(new ByteArrayInputStream(jpeg));
                } catch (GeneralSecurityException | IOException | RuntimeException e) {
                    pictures[slot] = null;
                }
                if (pictures[slot] == null) {
                    return fail(txn, "DJ035", "Picture " + slot + " not readable");
                }
            }
            if (pages) {
                if (sameImage(pictures[1], pictures[2])) {
                    return fail(txn, "DJ037", "Front and back are the same picture");
                }
                txn.status = "CAPTURED";
                txn.check = "passed: pages " + pictures[1].getWidth() + "x" + pictures[1].getHeight() + ", "
                        + pictures[2].getWidth() + "x" + pictures[2].getHeight();
                log("  check " + txn.check);
                JsonObject result = new JsonObject();
                result.addProperty("idvJnlNo", txn.bizId);
                result.addProperty("verifyVender", txn.bcpFlag);
                return answer(OK, "", result);
            }
            // pictures 1 and 2: the card and the whole front (either order, by camera); 3: the back
            BufferedImage card = pictures[1].getWidth() <= pictures[2].getWidth() ? pictures[1] : pictures[2];
            double ratio = (double) card.getHeight() / card.getWidth();
            if (Math.abs(ratio - 0.6306) > 0.05) {
                return fail(txn, "DJ036", "No card in the frame (height/width " + String.format("%.2f", ratio) + ")");
            }
            BufferedImage front = card == pictures[1] ? pictures[2] : pictures[1];
            int[] found = findCard(front);
            if (found == null) {
                return fail(txn, "DJ036", "No card in the front picture");
            }
            if (sameImage(front, pictures[3])) {
                return fail(txn, "DJ037", "Front and back are the same picture");
            }
            txn.status = "CAPTURED";
            txn.cardSlot = card == pictures[1] ? 1 : 2;
            txn.card = jpegs[txn.cardSlot];
            txn.check = "passed: card " + card.getWidth() + "x" + card.getHeight() + ", front " + front.getWidth() + "x"
                    + front.getHeight() + " (card found " + (found[2] - found[0]) + "x" + (found[3] - found[1]) + "), back "
                    + pictures[3].getWidth() + "x" + pictures[3].getHeight();
            log("  check " + txn.check);
            JsonObject result = new JsonObject();
            result.addProperty("idvJnlNo", txn.bizId);
            result.addProperty("idvFID1", txn.fids[1]);
            result.addProperty("verifyVender", txn.bcpFlag);
            return answer(OK, "", result);
        }

        /** {"key": RSA-wrapped AES key, "iv", "data": AES/GCM} to the JSON it seals */
        private JsonObject unseal(JsonObject sealed) throws GeneralSecurityException {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] key = rsa.doFinal(java.util.Base64.getDecoder().decode(str(sealed, "key")));
            Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new javax.crypto.spec.GCMParameterSpec(128, java.util.Base64.getDecoder().decode(str(sealed, "iv"))));
            byte[] data = aes.doFinal(java.util.Base64.getDecoder().decode(str(sealed, "data")));
            return JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        private JsonObject fail(Txn txn, String code, String message) {
            txn.status = "FAILED";
            txn.check = code + " " + message;
            log("  check " + txn.check);
            return answer(code, message, null);
        }
    }

    /** the card in a picture: the light, card-shaped area the OCR stand-in's card finder finds in its luma, or null */
    private static int[] findCard(BufferedImage picture) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        byte[] luma = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = picture.getRGB(x, y);
                luma[y * w + x] = (byte) (((c >> 16 & 0xff) * 77 + (c >> 8 & 0xff) * 150 + (c & 0xff) * 29) >> 8);
            }
        }
        return cn.lansatec.CardImageReader.findCard(luma, w, h, new int[]{0, 0, w, h});
    }

    private static boolean sameImage(BufferedImage a, BufferedImage b) {
        if (a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) {
            return false;
        }
        long diff = 0;
        for (int y = 0; y < a.getHeight(); y += 4) {
            for (int x = 0; x < a.getWidth(); x += 4) {
                diff += Math.abs((a.getRGB(x, y) & 0xff) - (b.getRGB(x, y) & 0xff));
            }
        }
        return diff / Math.max(1, (a.getWidth() / 4) * (a.getHeight() / 4)) < 3;
    }

    /** form fields and files of a multipart/form-data body, by name */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.US_ASCII);
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                parts.put(name, Arrays.copyOfRange(body, headEnd + 4, next - 2));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static JsonObject answer(String code, String message, JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        if (result != null) {
            answer.add("result", result);
        }
        return answer;
    }

    static String str(JsonObject o, String name) {
        return o != null && o.has(name) && o.get(name).isJsonPrimitive() ? o.get(name).getAsString() : null;
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(RANDOM.nextInt(10));
        }
        return s.toString();
    }

    static String hex(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return s.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
