package cn.midelor.bocbill.support.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Log;

import cn.midelor.bocbill.ProjectApp;
import cn.midelor.bocbill.support.entity.Constants;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存 App 私钥、服务器公钥等敏感数据。
 * 数据以 AES/GCM 加密后存入私有 SharedPreferences，存储键名作为附加认证数据，被改动或换位的值解不开。
 * AES 密钥优先放在 AndroidKeyStore；设备上没有该 JCA Provider 时（如 Robolectric），
 * 改用随机生成、保存在本应用私有 SharedPreferences 里的 AES 密钥。
 */
public class AndroidKeyStoreUtils {
    private static final String TAG = "AndroidKeyStoreUtils";

    private static final String DATA_FILE = "boc_secure_data";
    private static final String KEY_FILE = "boc_secure_key";
    private static final String PREF_KEY_MODE = "key_mode";
    private static final String PREF_SOFT_KEY = "soft_key";
    private static final String MODE_ANDROID_KEY_STORE = "android_keystore";
    private static final String MODE_SOFTWARE = "software";

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "bocbill_local_data_key";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int GCM_IV_LENGTH = 12;
    private static final int GCM_TAG_BITS = 128;
    private static final int AES_KEY_BYTES = 32;

    private static final AndroidKeyStoreUtils INSTANCE = new AndroidKeyStoreUtils();

    private SharedPreferences dataPrefs;
    private SecretKey secretKey;
    private boolean softwareKey;

    private AndroidKeyStoreUtils() {
    }

    public static AndroidKeyStoreUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 准备加密密钥，在 Application.onCreate 中调用
     */
    public synchronized void init(Context context) {
        if (secretKey != null) {
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        dataPrefs = appContext.getSharedPreferences(DATA_FILE, Context.MODE_PRIVATE);
        SharedPreferences keyPrefs = appContext.getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        String mode = keyPrefs.getString(PREF_KEY_MODE, null);
        if (mode == null) {
            SecretKey created = createKeyStoreKey();
            mode = created != null && worksForData(created) ? MODE_ANDROID_KEY_STORE : MODE_SOFTWARE;
            keyPrefs.edit().putString(PREF_KEY_MODE, mode).commit();
        }
        if (MODE_ANDROID_KEY_STORE.equals(mode)) {
            secretKey = loadKeyStoreKey();
            if (secretKey == null) {
                // 密钥已不在 AndroidKeyStore 中，旧数据无法再解密：清除后重建密钥
                LogUtils.e(TAG, "local data key lost, clearing protected data");
                dataPrefs.edit().clear().commit();
                secretKey = createKeyStoreKey();
                if (secretKey == null) {
                    mode = MODE_SOFTWARE;
                    keyPrefs.edit().putString(PREF_KEY_MODE, mode).remove(PREF_SOFT_KEY).commit();
                }
            }
        }
        if (MODE_SOFTWARE.equals(mode)) {
            secretKey = loadOrCreateSoftwareKey(keyPrefs);
            softwareKey = true;
        }
    }

    /**
     * 本地保存的服务器公钥
     */
    public static String getLocalSvrPubkey() {
        return getInstance().getSecretData(Constants.SVR_PUB_KEY_NEW);
    }

    /**
     * 本地保存的 App 私钥
     */
    public static String getLocalAppPrikey() {
        return getInstance().getSecretData(Constants.APP_PRI_KEY_NEW);
    }

    /**
     * 清除本地的 App 私钥与服务器公钥，下次启动时重新向服务器注册
     */
    public static void clearLocalKey() {
        AndroidKeyStoreUtils utils = getInstance();
        if (utils.ensureInit()) {
            utils.dataPrefs.edit().remove(Constants.SVR_PUB_KEY_NEW).remove(Constants.APP_PRI_KEY_NEW).commit();
        }
    }

    /**
     * 加密保存；value 为空时删除该项
     *
     * @return 是否保存成功
     */
    public synchronized boolean saveSecretData(String key, String value) {
        if (!ensureInit()) {
            LogUtils.e(TAG, "secure storage not initialised, cannot save " + key);
            return false;
        }
        if (TextUtils.isEmpty(value)) {
            return dataPrefs.edit().remove(key).commit();
        }
        try {
            byte[] stored = encrypt(secretKey, softwareKey, key, value.getBytes(StandardCharsets.UTF_8));
            return dataPrefs.edit().putString(key, Base64.encodeBytes(stored)).commit();
        } catch (Exception e) {
            LogUtils.e(TAG, "encrypt failed for " + key + ": " + Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * 读取并解密；不存在、被改动或解不开时返回 ""
     */
    public synchronized String getSecretData(String key) {
        if (!ensureInit()) {
            return "";
        }
        String stored = dataPrefs.getString(key, null);
        if (TextUtils.isEmpty(stored)) {
            return "";
        }
        try {
            return new String(decrypt(secretKey, key, Base64.decode(stored)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // 数据被改动或密钥不匹配：视为没有该数据
            LogUtils.e(TAG, "decrypt failed for " + key + ": " + e);
            return "";
        }
    }

    /**
     * 加密，结果为 [IV 长度][IV][密文+认证标签]；name 作为附加认证数据
     */
    private static byte[] encrypt(SecretKey key, boolean software, String name, byte[] plain) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        if (software) {
            byte[] iv = new byte[GCM_IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(GCM_TAG_BITS, iv));
        } else {
            // AndroidKeyStore 要求由其自行生成 IV
            cipher.init(Cipher.ENCRYPT_MODE, key);
        }
        cipher.updateAAD(name.getBytes(StandardCharsets.UTF_8));
        byte[] iv = cipher.getIV();
        byte[] encrypted = cipher.doFinal(plain);
        byte[] stored = new byte[1 + iv.length + encrypted.length];
        stored[0] = (byte) iv.length;
        System.arraycopy(iv, 0, stored, 1, iv.length);
        System.arraycopy(encrypted, 0, stored, 1 + iv.length, encrypted.length);
        return stored;
    }

    private static byte[] decrypt(SecretKey key, String name, byte[] stored) throws Exception {
        int ivLength = stored.length > 0 ? stored[0] & 0xff : 0;
        if (ivLength < GCM_IV_LENGTH || stored.length <= 1 + ivLength) {
            throw new IllegalStateException("bad stored value");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(GCM_TAG_BITS, stored, 1, ivLength));
        cipher.updateAAD(name.getBytes(StandardCharsets.UTF_8));
        return cipher.doFinal(stored, 1 + ivLength, stored.length - 1 - ivLength);
    }

    private boolean ensureInit() {
        if (secretKey == null && ProjectApp.getAppContext() != null) {
            init(ProjectApp.getAppContext());
        }
        return secretKey != null && dataPrefs != null;
    }

    /**
     * 用 AndroidKeyStore 密钥加解密一次，确认可以用来保护数据
     */
    private static boolean worksForData(SecretKey key) {
        try {
            byte[] probe = "probe".getBytes(StandardCharsets.UTF_8);
            return Arrays.equals(probe, decrypt(key, "probe", encrypt(key, false, "probe", probe)));
        } catch (Exception e) {
            LogUtils.e(TAG, "key not usable: " + e);
            return false;
        }
    }

    private static boolean hasAndroidKeyStore() {
        return Build.VERSION.SDK_INT >= 23 && Security.getProvider(ANDROID_KEY_STORE) != null;
    }

    private static SecretKey loadKeyStoreKey() {
        if (!hasAndroidKeyStore()) {
            return null;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            keyStore.load(null);
            return (SecretKey) keyStore.getKey(KEY_ALIAS, null);
        } catch (Exception e) {
            LogUtils.e(TAG, "load key failed: " + e);
            return null;
        }
    }

    private static SecretKey createKeyStoreKey() {
        if (!hasAndroidKeyStore()) {
            return null;
        }
        try {
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
            generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(AES_KEY_BYTES * 8)
                    .build());
            return generator.generateKey();
        } catch (Exception e) {
            LogUtils.e(TAG, "create key failed: " + e);
            return null;
        }
    }

    private static SecretKey loadOrCreateSoftwareKey(SharedPreferences keyPrefs) {
        String encoded = keyPrefs.getString(PREF_SOFT_KEY, null);
        if (!TextUtils.isEmpty(encoded)) {
            try {
                byte[] raw = Base64.decode(encoded);
                if (raw.length == AES_KEY_BYTES) {
                    return new SecretKeySpec(raw, "AES");
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "bad software key: " + e);
            }
        }
        byte[] raw = new byte[AES_KEY_BYTES];
        new SecureRandom().nextBytes(raw);
        keyPrefs.edit().putString(PREF_SOFT_KEY, Base64.encodeBytes(raw)).commit();
        return new SecretKeySpec(raw, "AES");
    }
}
