package srp;

import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * SRP-6a client (RFC 5054 2048-bit group, SHA-256) of the ADoS passcode authenticator.
 * Enrolment sends the salt and verifier; verification answers the server challenge ("srp.salt", "srp.B"
 * extensions) with A and the proof M1, and later checks the server proof M2 ("srp.M2").
 */
public class SrpClient {

    private static final BigInteger N = new BigInteger(
            "AC6BDB41324A9A9BF166DE5E1389582FAF72B6651987EE07FC3192943DB56050A37329CBB4A099ED8193E0757767A13DD52312AB4B03310D"
          + "CD7F48A9DA04FD50E8083969EDB767B0CF6095179A163AB3661A05FBD5FAAAE82918A9962F0B93B855F97993EC975EEAA80D740ADBF4FF"
          + "747359D041D5C33EA71D281E446B14773BCA97B43A23FB801676BD207A436C6481F1D2B9078717461A5B9D32E688F87748544523B524B0D"
          + "57D5EA77A2775D2ECFA032CFBDBF52FB3786160279004E57AE6AF874E7303CE53299CCC041C7BC308D82A5698F3A8D0C38271AE35F8E9DB"
          + "FBB694B5C803D89F7AE435DE236D525F54759B65E372FCD68EF20FA7111F9E4AFF73", 16);
    private static final BigInteger G = BigInteger.valueOf(2);

    private final String identity;
    private final SecureRandom random = new SecureRandom();
    private byte[] expectedServerProof;

    public SrpClient(String identity) {
        this.identity = identity == null ? "" : identity;
    }

    public byte[] createRequestData(String passcode, Bundle extensions, boolean enrol) throws Exception {
        JSONObject request = new JSONObject();
        request.put("I", identity);
        if (enrol) {
            byte[] salt = new byte[16];
            random.nextBytes(salt);
            BigInteger v = G.modPow(privateKey(salt, passcode), N);
            request.put("s", encode(salt));
            request.put("v", encode(pad(v)));
        } else {
            String saltValue = extensions == null ? null : extensions.getString("srp.salt");
            String bValue = extensions == null ? null : extensions.getString("srp.B");
            if (saltValue == null || bValue == null) {
                throw new IllegalStateException("SRP server challenge missing");
            }
            byte[] salt = decode(saltValue);
            BigInteger b = new BigInteger(1, decode(bValue));
            if (b.mod(N).signum() == 0) {
                throw new IllegalStateException("Invalid SRP server value");
            }
            BigInteger a = new BigInteger(256, random);
            BigInteger bigA = G.modPow(a, N);
            BigInteger u = new BigInteger(1, hash(pad(bigA), pad(b)));
            if (u.signum() == 0) {
                throw new IllegalStateException("Invalid SRP scrambling parameter");
            }
            BigInteger k = new BigInteger(1, hash(pad(N), pad(G)));
            BigInteger x = privateKey(salt, passcode);
            BigInteger s = b.subtract(k.multiply(G.modPow(x, N))).mod(N).modPow(a.add(u.multiply(x)), N);
            byte[] sessionKey = hash(pad(s));
            byte[] m1 = hash(pad(bigA), pad(b), sessionKey);
            expectedServerProof = hash(pad(bigA), m1, sessionKey);
            request.put("A", encode(pad(bigA)));
            request.put("M1", encode(m1));
        }
        return request.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** True when no proof is expected (enrolment) or the server proof matches. */
    public boolean verifyServerResponse(Bundle extensions, Bundle result) {
        if (expectedServerProof == null) {
            return true;
        }
        String proof = result != null ? result.getString("srp.M2") : null;
        if (proof == null && extensions != null) {
            proof = extensions.getString("srp.M2");
        }
        return proof != null && MessageDigest.isEqual(expectedServerProof, decode(proof));
    }

    private BigInteger privateKey(byte[] salt, String passcode) throws Exception {
        byte[] inner = hash((identity + ":" + passcode).getBytes(StandardCharsets.UTF_8));
        return new BigInteger(1, hash(salt, inner));
    }

    private static byte[] hash(byte[]... parts) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        for (byte[] part : parts) {
            digest.update(part);
        }
        return digest.digest();
    }

    private static byte[] pad(BigInteger value) {
        int length = (N.bitLength() + 7) / 8;
        byte[] bytes = value.toByteArray();
        if (bytes.length == length) {
            return bytes;
        }
        if (bytes.length > length) {
            return Arrays.copyOfRange(bytes, bytes.length - length, bytes.length);
        }
        byte[] padded = new byte[length];
        System.arraycopy(bytes, 0, padded, length - bytes.length, bytes.length);
        return padded;
    }

    private static String encode(byte[] value) {
        return Base64.encodeToString(value, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    private static byte[] decode(String value) {
        return Base64.decode(value, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
