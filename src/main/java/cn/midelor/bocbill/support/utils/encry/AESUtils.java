/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, using the key string's UTF-8
 * bytes directly as the AES key and a fixed 16-byte IV. Ciphertext travels as Base64. AESEncrypt
 * and AESDecrypt build the cipher identically, so text round-trips only when both sides use the
 * same key. A null key, or one of the wrong length, gives null instead of an exception.
 */
package cn.midelor.bocbill.support.utils.encry;

import android.util.Log;

import cn.midelor.bocbill.support.utils.Base64;
import cn.midelor.bocbill.support.utils.LogUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES
 */
public class AESUtils {
    public static final String TAG = "AESUtils";

    /**
     * ALGORITHM:加密算法<br>
     * transformation:算法名称/加密模式/数据填充方式<br>
     * IV的位数必须是128,传入的密钥只能是16位或32位<br>
     */
    private static final String CHAT_SET = "utf-8"; // 编码
    private static final String KEY_ALGORITHM = "AES";
    private static final String DEFAULT_CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";

    /**
     * AES解密<br>
     *
     * @param data 密文内容
     * @param key  密钥
     */
    public static String AESDecrypt(String data, String key) throws Exception {
        try {

            if (key == null) {
                Log.e(TAG, "Key为空null");
                return null;
            }
            // 判断Key是否为16位或32位
            if (key.length() != 16 && key.length() != 32) {
                Log.e(TAG, "Key长度不是16位或32位");
                return null;
            }
            byte[] raw = key.getBytes(CHAT_SET);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, KEY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
            // The IV must be 16 bytes, the AES block size, and this literal is 16 ASCII
            // characters. It must match the one in AESEncrypt byte for byte, or decryption garbles
            // the first block.
            IvParameterSpec iv = new IvParameterSpec("MIIBIjANBgkqhkiG".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] encrypted1 = Base64.decode(data);
            try {
                // A wrong key or altered ciphertext usually fails here on padding. That failure is
                // logged and returned as null.
                byte[] original = cipher.doFinal(encrypted1);

                return new String(original, CHAT_SET);
            } catch (Exception e) {
                LogUtils.e(TAG, Log.getStackTraceString(e));
                return null;
            }
        } catch (Exception ex) {
            LogUtils.e(TAG, Log.getStackTraceString(ex));
            return null;
        }
    }

    /**
     * AES加密
     *
     * @param data 明文内容
     * @return Base64密文
     */
    public static String AESEncrypt(String data, String key) throws Exception {
        // 判断Key是否正确
        if (key == null) {
            Log.e(TAG, "Key为空null");
            return null;
        }
        // 判断Key是否为16位或32位
        if (key.length() != 16 && key.length() != 32) {
            Log.e(TAG, "Key长度不是16位或32位");
            return null;
        }
        byte[] raw = key.getBytes(CHAT_SET);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, KEY_ALGORITHM);
        Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
        IvParameterSpec iv = new IvParameterSpec("MIIBIjANBgkqhkiG".getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

        // A null data argument throws here, because this method has no catch. PKCS5 padding adds 1
        // to 16 bytes, so 5 plain bytes become one 16-byte block and 16 plain bytes become two.
        byte[] encrypted = cipher.doFinal(data.getBytes(CHAT_SET));

        return Base64.encodeBytes(encrypted);
    }
}
