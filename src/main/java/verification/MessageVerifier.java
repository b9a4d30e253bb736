package verification;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Properties;

import javax.crypto.Cipher;

/**
 * Makes the end-to-end encrypted PIN parts under the server's E2EE key: each part is
 * {@code Base64(RSA/ECB/PKCS1Padding(key, UTF-8(random + pin)))}, read back as {@link #getFirstValue()} and the
 * server's random as {@link #getSecondValue()} (the block is then {@code e2eeSid,first:second}).
 * Status 0 is success; see the constants for the others.
 */
public class MessageVerifier {

    public static final int OK = 0;
    /** missing PIN or random */
    public static final int INVALID_INPUT = 1;
    /** the server key could not be read */
    public static final int INVALID_KEY = 2;
    /** the key is not an RSA public key */
    public static final int INVALID_KEY_TYPE = 3;
    /** algorithm id other than 0x12 (RSA PKCS#1 v1.5) */
    public static final int UNSUPPORTED_ALGORITHM = 4;
    /** the encryption failed (may succeed on a new try) */
    public static final int ENCRYPTION_FAILED = 10;

    private static final String ALGORITHM_RSA_PKCS1 = "12";

    private final BigInteger modulus;
    private final BigInteger exponent;

    private String firstValue;
    private String secondValue;

    public MessageVerifier(BigInteger modulus, BigInteger exponent) {
        this.modulus = modulus;
        this.exponent = exponent;
    }

    /**
     * Encrypts one PIN with the random.
     */
    public int verify(String data, String parameter, Properties properties) {
        firstValue = null;
        secondValue = null;
        if (data == null || data.isEmpty() || parameter == null || parameter.isEmpty()) {
            return INVALID_INPUT;
        }
        if (!ALGORITHM_RSA_PKCS1.equalsIgnoreCase(properties == null ? null : properties.getProperty("AlgorithmID"))) {
            return UNSUPPORTED_ALGORITHM;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, exponent));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] block = cipher.doFinal((parameter + data).getBytes(StandardCharsets.UTF_8));
            firstValue = Base64.encodeToString(block, Base64.NO_WRAP);
            secondValue = parameter;
            return OK;
        } catch (java.security.spec.InvalidKeySpecException | java.security.InvalidKeyException e) {
            return INVALID_KEY;
        } catch (Exception e) {
            return ENCRYPTION_FAILED;
        }
    }

    /**
     * Encrypts the new PIN of a PIN change ({@code firstData}; the current PIN, {@code secondData}, is sent as its
     * own part).
     */
    public int verifyPair(String firstData, String secondData, String parameter, Properties properties) {
        if (secondData == null || secondData.isEmpty()) {
            firstValue = null;
            secondValue = null;
            return INVALID_INPUT;
        }
        return verify(firstData, parameter, properties);
    }

    public String getFirstValue() {
        return firstValue;
    }

    public String getSecondValue() {
        return secondValue;
    }

    /**
     * Status of a key that could not be read, from the exception message ("2: ...").
     */
    public static int errorCodeFor(String message) {
        if (message != null) {
            int colon = message.indexOf(':');
            if (colon > 0) {
                try {
                    return Integer.parseInt(message.substring(0, colon).trim());
                } catch (NumberFormatException e) {
                    // fall through
                }
            }
        }
        return INVALID_KEY;
    }
}
