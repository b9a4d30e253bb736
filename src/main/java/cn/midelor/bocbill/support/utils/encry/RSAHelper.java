package cn.midelor.bocbill.support.utils.encry;

import android.text.TextUtils;
import android.util.Log;

import cn.midelor.bocbill.support.utils.Base64;
import cn.midelor.bocbill.support.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * RSA
 */
public class RSAHelper {
    public static final String TAG = RSAHelper.class.getSimpleName();
    /**
     * 加密算法RSA
     */
    private static final String RSA = "RSA";

    /**
     * 加密算法/模式/填充方式
     */
    private static final String ALGORITHM = "RSA/None/PKCS1Padding";

    /**
     * 密钥长度 于原文长度对应 以及越长速度越慢
     */
    private final static int KEYSIZE = 2048;

    /**
     * 要生成的APP公钥标识
     */
    public static final String APP_PUBLICKEY = "publicKey";
    public static final String APP_PRIVATEKEY = "privateKey";

    /**
     * Signature Algorithm
     */
    public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    /**
     * RSA decryption
     *
     * @param data Cipher content
     * @param key  Private key
     * @return
     */
    public static String decrypt(String data, String key) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            // PKCS#8
            PrivateKey privateKey = getPrivateKey(key);

            // Cipher decryption
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // A single doFinal decrypts only one RSA block, so multi-block output from encryptPart
            // cannot be decrypted here.
            byte[] dataByte = cipher.doFinal(Base64.decode(data));
            return new String(dataByte, "utf-8");
        } catch (Exception e) {
            // Any failure returns null, with only the exception message logged.
            LogUtils.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * RSA encryption
     *
     * @param data data
     * @param key  key
     * @return Cipher content Base64 String
     * @throws Exception
     */
    public static String encrypt(String data, String key) throws Exception {
        // An empty key gives null; null data throws, and data longer than one block (245 bytes for
        // a 2048-bit key) makes doFinal throw.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        PublicKey publicKey = getPublicKey(key);

        // Cipher encryption
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // getBytes uses the platform default charset.
        byte[] result = cipher.doFinal(data.getBytes());

        return Base64.encodeBytes(result);
    }

    /**
     * RSA encryption(Split-filled)
     *
     * @param data data
     * @param key  key
     * @return Cipher content Base64 String
     * @throws Exception
     */
    public static String encryptPart(String data, String key) throws Exception {

        if (TextUtils.isEmpty(key)) {
            return null;
        }
        byte[] dataByte = data.getBytes();
        PublicKey publicKey = getPublicKey(key);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 v1.5 padding takes at least 11 bytes, so a 2048-bit key encrypts at most 245
        // bytes per block; 244 stays within that, and a smaller server key needs a smaller chunk.
        int inputLen = dataByte.length;
        int offset = 0;
        int i = 0;
        byte[] cache;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // encrypt in blocks of at most 244 bytes
        while (inputLen - offset > 0) {
            // Example: 600 bytes split into 244, 244 and 112, giving three 256-byte blocks, 768
            // bytes before Base64.
            if (inputLen - offset > 244) {
                // doFinal resets the cipher, so it can be reused for the next block.
                cache = cipher.doFinal(dataByte, offset, 244);
            } else {
                cache = cipher.doFinal(dataByte, offset, inputLen - offset);
            }
            out.write(cache, 0, cache.length);
            // Offset derives from the block count, the same as adding 244 each pass.
            offset = ++i * 244;
        }
        byte[] encrypted = out.toByteArray();
        out.close();
        return Base64.encodeBytes(encrypted);
    }

    /**
     * RSA generate key pair
     *
     * @return keyMap
     */
    public static Map<String, String> generateKeyPair() {
        // On NoSuchAlgorithmException the map comes back empty, so callers check for both entries.
        Map<String, String> keyMap = new HashMap<String, String>();
        KeyPairGenerator keyPairGenerator;
        try {
            keyPairGenerator = KeyPairGenerator.getInstance(RSA);
            keyPairGenerator.initialize(KEYSIZE);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            //  store public key for transferring to backend
            Key publicKey = keyPair.getPublic();

            // X.509 encoding, the form getPublicKey reads; the private key is PKCS#8, the form
            // getPrivateKey reads.
            keyMap.put(APP_PUBLICKEY, Base64.encodeBytes(publicKey.getEncoded()));

            //  store private key for protecting by Crypto
            Key key = keyPair.getPrivate();
            keyMap.put(APP_PRIVATEKEY, Base64.encodeBytes(key.getEncoded()));
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(TAG, Log.getStackTraceString(e));
        }

        return keyMap;
    }

    /**
     * get RSA private key
     *
     * @param key  key
     * @return privateKey
     * @throws Exception
     */
    public static PrivateKey getPrivateKey(String key) throws Exception {
        // PKCS#8
        byte[] keyBytes = Base64.decode(key);
        // Expects Base64 of PKCS#8 DER, as generateKeyPair produces.
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory fact = KeyFactory.getInstance(RSA);
        return fact.generatePrivate(keySpec);
    }

    /**
     * get RSA public key
     *
     * @param key key
     * @return publicKey
     * @throws Exception
     */
    public static PublicKey getPublicKey(String key) throws Exception {
        byte[] keyBytes = Base64.decode(key);
        // Expects Base64 of X.509 DER, as generateKeyPair produces.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory fact = KeyFactory.getInstance(RSA);
        return fact.generatePublic(keySpec);
    }
}
