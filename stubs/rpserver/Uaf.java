package rpserver;

// Part of the relying-party stand-in (RpServer): the FIDO UAF 1.0 messages it issues and the checks of the answers,
// in the encoding of the client SDK in the tree (com.qualevik.fido.client.sdk: model.*, reg.UafRegistrationAssertions,
// auth.AssertionBuilder, tlv.TlvTag / TlvEncoder: tags and lengths UINT16 little-endian).
//   request  [{"header":{"upv":{"major":1,"minor":0},"op":"Reg"|"Auth","appID","serverData"},"challenge",
//             "username" (Reg),"policy":{"accepted":[[{"aaid":[..],"keyIDs":[..]}]],"disallowed":[..]}}]
//   response [{"header":{..,"exts":[{"id","data"}]},"fcParams":base64url(FinalChallengeParams JSON),
//             "assertions":[{"assertionScheme":"UAFV1TLV","assertion":base64url(TLV)}]}]
// Checked: op, appID of the header and of the final challenge params, the challenge (one this server issued, used
// once), the final challenge hash in the assertion = SHA-256(fcParams), AAID accepted by the request's policy;
// registration: AAID, key id, public key (EC X.509 / raw point, RSA PKCS#1 / X.509) and the signature over the key
// registration data (surrogate attestation: the new key; full attestation: the first certificate's key);
// authentication: the key registered under AAID + key id, the signature over the signed data, the sign counter.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

final class Uaf {

    static final int TAG_REG_ASSERTION = 0x3E01;
    static final int TAG_AUTH_ASSERTION = 0x3E02;
    static final int TAG_KRD = 0x3E03;
    static final int TAG_SIGNED_DATA = 0x3E04;
    static final int TAG_ATTESTATION_CERT = 0x2E05;
    static final int TAG_SIGNATURE = 0x2E06;
    static final int TAG_ATTESTATION_BASIC_FULL = 0x3E07;
    static final int TAG_ATTESTATION_BASIC_SURROGATE = 0x3E08;
    static final int TAG_KEYID = 0x2E09;
    static final int TAG_FINAL_CHALLENGE_HASH = 0x2E0A;
    static final int TAG_AAID = 0x2E0B;
    static final int TAG_PUB_KEY = 0x2E0C;
    static final int TAG_COUNTERS = 0x2E0D;
    static final int TAG_ASSERTION_INFO = 0x2E0E;

    /** UAF status codes (the app reads 1200 as success). */
    static final int OK = 1200;
    static final int BAD_REQUEST = 1400;
    static final int UNAUTHORIZED = 1401;
    static final int UNKNOWN_KEY_ID = 1481;
    static final int UNACCEPTABLE_AUTHENTICATOR = 1492;

    /** A refused answer: UAF status code and reason. */
    static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** What a checked registration assertion registers. */
    static final class NewKey {
        String aaid;
        String keyId;
        PublicKey publicKey;
        int algorithm;
        long signCounter;
    }

    /** What a checked authentication assertion proves. */
    static final class Proof {
        String aaid;
        String keyId;
        long signCounter;
    }

    private Uaf() {
    }

    static String b64url(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    static byte[] unb64(String s) {
        String t = s.trim().replace('+', '-').replace('/', '_');
        while (t.endsWith("=")) {
            t = t.substring(0, t.length() - 1);
        }
        return Base64.getUrlDecoder().decode(t);
    }

    /** A one-criterion set of the policy: this AAID (and, if given, these key ids). */
    static JsonObject criteria(String aaid, String keyId) {
        JsonObject c = new JsonObject();
        JsonArray a = new JsonArray();
        a.add(aaid);
        c.add("aaid", a);
        if (keyId != null) {
            JsonArray k = new JsonArray();
            k.add(keyId);
            c.add("keyIDs", k);
        }
        return c;
    }

    static JsonArray request(String op, String appId, String challenge, String serverData, String username,
                             JsonArray accepted, JsonArray disallowed) {
        JsonObject header = new JsonObject();
        JsonObject upv = new JsonObject();
        upv.addProperty("major", 1);
        upv.addProperty("minor", 0);
        header.add("upv", upv);
        header.addProperty("op", op);
        header.addProperty("appID", appId);
        header.addProperty("serverData", serverData);
        JsonObject policy = new JsonObject();
        policy.add("accepted", accepted);
        if (disallowed != null && disallowed.size() > 0) {
            policy.add("disallowed", disallowed);
        }
        JsonObject message = new JsonObject();
        message.add("header", header);
        message.addProperty("challenge", challenge);
        if (username != null) {
            message.addProperty("username", username);
        }
        message.add("policy", policy);
        JsonArray array = new JsonArray();
        array.add(message);
        return array;
    }

    /** The response's first message, checked for op and appID; its fcParams checked for appID and challenge. */
    static JsonObject open(String response, String op, String appId, String challenge) throws Refused {
        JsonObject message;
        JsonObject fcp;
        try {
            JsonElement parsed = JsonParser.parseString(response);
            message = (parsed.isJsonArray() ? parsed.getAsJsonArray().get(0) : parsed).getAsJsonObject();
            JsonObject header = message.getAsJsonObject("header");
            if (!op.equals(str(header, "op")) || !appId.equals(str(header, "appID"))) {
                throw new Refused(BAD_REQUEST, "header op/appID mismatch");
            }
            fcp = JsonParser.parseString(new String(unb64(str(message, "fcParams")), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Refused e) {
            throw e;
        } catch (RuntimeException e) {
            throw new Refused(BAD_REQUEST, "malformed UAF response: " + e);
        }
        if (!appId.equals(str(fcp, "appID"))) {
            throw new Refused(BAD_REQUEST, "final challenge params: wrong appID");
        }
        if (!challenge.equals(str(fcp, "challenge"))) {
            throw new Refused(UNAUTHORIZED, "final challenge params: not the challenge issued");
        }
        return message;
    }

    /** The assertions of a checked response (base64url TLV). */
    static byte[][] assertions(JsonObject message) throws Refused {
        JsonArray list = message.has("assertions") && message.get("assertions").isJsonArray()
                ? message.getAsJsonArray("assertions") : new JsonArray();
        if (list.size() == 0) {
            throw new Refused(BAD_REQUEST, "no assertion");
        }
        byte[][] out = new byte[list.size()][];
        for (int i = 0; i < list.size(); i++) {
            out[i] = unb64(str(list.get(i).getAsJsonObject(), "assertion"));
        }
        return out;
    }

    /** The data of the header extension with this id (e.g. "publicKey", added by the soft token), or null. */
    static String headerExtension(JsonObject message, String id) {
        JsonElement exts = message.getAsJsonObject("header").get("exts");
        if (exts != null && exts.isJsonArray()) {
            for (JsonElement e : exts.getAsJsonArray()) {
                if (e != null && e.isJsonObject() && id.equals(str(e.getAsJsonObject(), "id"))) {
                    return str(e.getAsJsonObject(), "data");
                }
            }
        }
        return null;
    }

    /** Checks a registration assertion made for fcParams; returns the key it registers. */
    static NewKey checkRegistration(byte[] assertion, String fcParams) throws Refused {
        try {
            Tlv outer = new Tlv(assertion, 0, assertion.length);
            if (outer.tag() != TAG_REG_ASSERTION) {
                throw new Refused(BAD_REQUEST, "not a registration assertion");
            }
            int start = outer.pos + 4;
            int end = start + outer.length();
            Tlv t = new Tlv(assertion, start, end);
            Map<Integer, byte[]> krd;
            int signedEnd;
            if (t.tag() == TAG_KRD) {
                krd = t.children(t.pos + 4, t.pos + 4 + t.length());
                signedEnd = t.pos + 4 + t.length();
            } else {
                // the key registration body without its KRD tag (reg.AssertionSigner signs and sends the body alone)
                krd = new LinkedHashMap<>();
                while (t.pos < end && t.tag() != TAG_ATTESTATION_BASIC_SURROGATE && t.tag() != TAG_ATTESTATION_BASIC_FULL) {
                    krd.putIfAbsent(t.tag(), t.value());
                    t.pos += 4 + t.length();
                }
                signedEnd = t.pos;
            }
            byte[] signed = Arrays.copyOfRange(assertion, start, signedEnd);
            Tlv att = new Tlv(assertion, signedEnd, end);
            int attTag = att.tag();
            Map<Integer, byte[]> attestation = att.children(att.pos + 4, att.pos + 4 + att.length());
            NewKey key = new NewKey();
            key.aaid = new String(need(krd, TAG_AAID), StandardCharsets.UTF_8);
            key.keyId = b64url(need(krd, TAG_KEYID));
            byte[] info = need(krd, TAG_ASSERTION_INFO);
            key.algorithm = u16(info, 3);
            int format = u16(info, 5);
            if (krd.containsKey(TAG_COUNTERS) && krd.get(TAG_COUNTERS).length >= 8) {
                key.signCounter = u32(krd.get(TAG_COUNTERS), 4);
            }
            checkChallengeHash(need(krd, TAG_FINAL_CHALLENGE_HASH), fcParams);
            key.publicKey = publicKey(need(krd, TAG_PUB_KEY), format);
            PublicKey signer = key.publicKey;
            if (attTag == TAG_ATTESTATION_BASIC_FULL) {
                signer = CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(need(attestation, TAG_ATTESTATION_CERT))).getPublicKey();
            } else if (attTag != TAG_ATTESTATION_BASIC_SURROGATE) {
                throw new Refused(BAD_REQUEST, "unknown attestation");
            }
            if (!verify(signer, key.algorithm, signed, need(attestation, TAG_SIGNATURE))) {
                throw new Refused(UNAUTHORIZED, "registration signature does not verify");
            }
            return key;
        } catch (Refused e) {
            throw e;
        } catch (Exception e) {
            throw new Refused(BAD_REQUEST, "malformed registration assertion: " + e);
        }
    }

    /** Reads AAID and key id of an authentication assertion (to find its key), without checking it. */
    static Proof peekAuthentication(byte[] assertion) throws Refused {
        try {
            Tlv outer = new Tlv(assertion, 0, assertion.length);
            Tlv signed = new Tlv(assertion, outer.pos + 4, assertion.length);
            if (outer.tag() != TAG_AUTH_ASSERTION || signed.tag() != TAG_SIGNED_DATA) {
                throw new Refused(BAD_REQUEST, "not an authentication assertion");
            }
            Map<Integer, byte[]> data = signed.children(signed.pos + 4, signed.pos + 4 + signed.length());
            Proof proof = new Proof();
            proof.aaid = new String(need(data, TAG_AAID), StandardCharsets.UTF_8);
            proof.keyId = b64url(need(data, TAG_KEYID));
            proof.signCounter = data.containsKey(TAG_COUNTERS) ? u32(data.get(TAG_COUNTERS), 0) : 0;
            return proof;
        } catch (Refused e) {
            throw e;
        } catch (Exception e) {
            throw new Refused(BAD_REQUEST, "malformed authentication assertion: " + e);
        }
    }

    /** Checks an authentication assertion made for fcParams with the registered key. */
    static Proof checkAuthentication(byte[] assertion, String fcParams, PublicKey key, int registeredAlgorithm) throws Refused {
        Proof proof = peekAuthentication(assertion);
        try {
            Tlv outer = new Tlv(assertion, 0, assertion.length);
            Tlv signed = new Tlv(assertion, outer.pos + 4, assertion.length);
            int signedEnd = signed.pos + 4 + signed.length();
            Map<Integer, byte[]> data = signed.children(signed.pos + 4, signedEnd);
            Map<Integer, byte[]> rest = new Tlv(assertion, signedEnd, outer.pos + 4 + outer.length())
                    .children(signedEnd, outer.pos + 4 + outer.length());
            byte[] info = need(data, TAG_ASSERTION_INFO);
            int algorithm = info.length >= 5 ? u16(info, 3) : registeredAlgorithm;
            checkChallengeHash(need(data, TAG_FINAL_CHALLENGE_HASH), fcParams);
            if (!verify(key, algorithm, Arrays.copyOfRange(assertion, signed.pos, signedEnd), need(rest, TAG_SIGNATURE))) {
                throw new Refused(UNAUTHORIZED, "authentication signature does not verify under the registered key");
            }
            return proof;
        } catch (Refused e) {
            throw e;
        } catch (Exception e) {
            throw new Refused(BAD_REQUEST, "malformed authentication assertion: " + e);
        }
    }

    private static void checkChallengeHash(byte[] hash, String fcParams) throws Exception {
        byte[] expected = MessageDigest.getInstance("SHA-256").digest(fcParams.getBytes(StandardCharsets.UTF_8));
        if (!MessageDigest.isEqual(expected, hash)) {
            throw new Refused(UNAUTHORIZED, "final challenge hash does not match fcParams");
        }
    }

    /** UAF public key formats: 256 ECC X9.62 raw, 257 ECC DER (X.509), 258 RSA raw, 259 RSA DER (PKCS#1). */
    static PublicKey publicKey(byte[] encoded, int format) throws Exception {
        if (format == 256 || (format == 257 && encoded.length == 65 && encoded[0] == 4)) {
            AlgorithmParameters p = AlgorithmParameters.getInstance("EC");
            p.init(new ECGenParameterSpec("secp256r1"));
            ECPoint point = new ECPoint(new BigInteger(1, Arrays.copyOfRange(encoded, 1, 33)),
                    new BigInteger(1, Arrays.copyOfRange(encoded, 33, 65)));
            return KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(point, p.getParameterSpec(ECParameterSpec.class)));
        }
        if (format == 258 || format == 259) {
            try {
                return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
            } catch (Exception notSpki) {
                if (format == 258) {
                    return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
                            new BigInteger(1, Arrays.copyOfRange(encoded, 0, 256)), new BigInteger(1, Arrays.copyOfRange(encoded, 256, encoded.length))));
                }
                org.bouncycastle.asn1.pkcs.RSAPublicKey rsa = org.bouncycastle.asn1.pkcs.RSAPublicKey.getInstance(encoded);
                return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(rsa.getModulus(), rsa.getPublicExponent()));
            }
        }
        return KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(encoded));
    }

    /** UAF algorithms: 1/2 ECDSA P-256 SHA-256 raw/DER, 3/4 RSASSA-PSS SHA-256 raw/DER, 8/9 RSA PKCS#1 v1.5 SHA-256. */
    static boolean verify(PublicKey key, int algorithm, byte[] data, byte[] signature) {
        try {
            Signature s;
            byte[] sig = signature;
            if ("EC".equals(key.getAlgorithm())) {
                s = Signature.getInstance("SHA256withECDSA");
                if (sig.length == 64) {
                    sig = derSignature(sig);
                }
            } else if (algorithm == 3 || algorithm == 4) {
                s = Signature.getInstance("RSASSA-PSS");
                s.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
            } else {
                s = Signature.getInstance("SHA256withRSA");
            }
            s.initVerify(key);
            s.update(data);
            return s.verify(sig);
        } catch (Exception e) {
            return false;
        }
    }

    /** r||s (32 bytes each) as a DER SEQUENCE of two INTEGERs. */
    private static byte[] derSignature(byte[] raw) {
        byte[] r = new BigInteger(1, Arrays.copyOfRange(raw, 0, 32)).toByteArray();
        byte[] s = new BigInteger(1, Arrays.copyOfRange(raw, 32, 64)).toByteArray();
        byte[] out = new byte[6 + r.length + s.length];
        out[0] = 0x30;
        out[1] = (byte) (4 + r.length + s.length);
        out[2] = 0x02;
        out[3] = (byte) r.length;
        System.arraycopy(r, 0, out, 4, r.length);
        out[4 + r.length] = 0x02;
        out[5 + r.length] = (byte) s.length;
        System.arraycopy(s, 0, out, 6 + r.length, s.length);
        return out;
    }

    private static byte[] need(Map<Integer, byte[]> tags, int tag) throws Refused {
        byte[] v = tags.get(tag);
        if (v == null) {
            throw new Refused(BAD_REQUEST, String.format("TLV tag 0x%04X missing", tag));
        }
        return v;
    }

    static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) | ((b[at + 1] & 0xFF) << 8);
    }

    static long u32(byte[] b, int at) {
        return (b[at] & 0xFFL) | ((b[at + 1] & 0xFFL) << 8) | ((b[at + 2] & 0xFFL) << 16) | ((b[at + 3] & 0xFFL) << 24);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A cursor over TLV data (tag and length UINT16 little-endian). */
    private static final class Tlv {
        final byte[] b;
        int pos;
        final int end;

        Tlv(byte[] b, int pos, int end) {
            this.b = b;
            this.pos = pos;
            this.end = end;
            if (pos + 4 > end || pos + 4 + length() > end) {
                throw new IllegalArgumentException("TLV runs past its end");
            }
        }

        int tag() {
            return u16(b, pos);
        }

        int length() {
            return u16(b, pos + 2);
        }

        byte[] value() {
            return Arrays.copyOfRange(b, pos + 4, pos + 4 + length());
        }

        /** The first value of each tag between from and to. */
        Map<Integer, byte[]> children(int from, int to) {
            Map<Integer, byte[]> out = new LinkedHashMap<>();
            int p = from;
            while (p + 4 <= to) {
                int len = u16(b, p + 2);
                if (p + 4 + len > to) {
                    throw new IllegalArgumentException("TLV runs past its end");
                }
                out.putIfAbsent(u16(b, p), Arrays.copyOfRange(b, p + 4, p + 4 + len));
                p += 4 + len;
            }
            return out;
        }
    }
}
