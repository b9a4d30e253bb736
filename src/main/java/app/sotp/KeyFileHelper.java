package app.sotp;

import com.qualevik.sdk.crypto.SecureStorage;
import com.qualevik.sdk.crypto.SecurityFactory;
import com.telletro.boc.authapp.utils.FidoSdkManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA key pairs of the soft token ("OT_RSA_KEY": one-time key for the server to encrypt the OTP seed,
 * "POTP_RSA_KEY": key protecting the stored seed), kept as files in the SDK's encrypted storage.
 */
public final class KeyFileHelper {

    private static final int KEY_SIZE = 2048;

    private KeyFileHelper() {
    }

    /**
     * Returns the key pair stored under the alias.
     *
     * @param alias key name
     * @param renew true to replace any stored pair by a freshly generated one; false to reuse the stored
     *              pair (a new one is generated only when none is stored)
     * @return the key pair, or null when it cannot be read or generated
     */
    public static synchronized KeyPair getKeyPair(String alias, boolean renew) {
        try {
            SecureStorage storage = SecurityFactory.getStorage(FidoSdkManager.getAppContext());
            String name = fileName(alias);
            if (!renew && storage.exists(name)) {
                return decode(storage.read(name));
            }
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(KEY_SIZE);
            KeyPair keyPair = generator.generateKeyPair();
            storage.write(name, encode(keyPair));
            return keyPair;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes the key pair stored under the alias, if any.
     */
    public static synchronized void deleteKey(String alias) {
        try {
            SecureStorage storage = SecurityFactory.getStorage(FidoSdkManager.getAppContext());
            String name = fileName(alias);
            if (storage.exists(name)) {
                storage.remove(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String fileName(String alias) {
        return "sotp_" + alias;
    }

    // public key (X.509) and private key (PKCS#8), each preceded by its length
    private static byte[] encode(KeyPair keyPair) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        byte[] pub = keyPair.getPublic().getEncoded();
        byte[] priv = keyPair.getPrivate().getEncoded();
        out.writeInt(pub.length);
        out.write(pub);
        out.writeInt(priv.length);
        out.write(priv);
        out.flush();
        return bytes.toByteArray();
    }

    private static KeyPair decode(byte[] data) throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        byte[] pub = new byte[in.readInt()];
        in.readFully(pub);
        byte[] priv = new byte[in.readInt()];
        in.readFully(priv);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = factory.generatePublic(new X509EncodedKeySpec(pub));
        PrivateKey privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(priv));
        return new KeyPair(publicKey, privateKey);
    }
}
