package session;

import android.text.TextUtils;

import cn.midelor.bocbill.support.entity.AutoLoginSucEntity;
import cn.midelor.bocbill.support.entity.CurrencyCodeEntity;
import cn.midelor.bocbill.support.entity.NormalLoginSucEntity;
import cn.midelor.bocbill.support.utils.AndroidKeyStoreUtils;
import cn.midelor.bocbill.support.utils.encry.RSAHelper;

import java.util.List;
import java.util.Map;

/**
 * 当前用户会话：登录用户、session id、推送 token、RSA 密钥。
 * SessionManager 读取的也是这里的状态。
 */
public class UserSessionManager {

    /** 勾选（记住用户名 / 指纹登录）时上送的值 */
    public static final String IS_CHECKED_Y = "Y";

    /** session id 在加密本地存储（AndroidKeyStoreUtils）中的键名 */
    private static final String KEY_SESSION_ID = "SESSION_ID";

    private static volatile UserSessionManager instance;

    /** 登录用户（自动登录或正常登录的返回） */
    private AutoLoginSucEntity loginEntity;
    /** 登录流程中已知、登录完成前的钱包 id */
    private String walletId;
    /** s_id，加密保存在本地供下次自动登录 */
    private String sessionId;
    private boolean sessionIdLoaded;
    /** FCM token，作为 device_token 上送 */
    private String pushToken;
    /** 服务器公钥：验签 */
    private String serverPublicKey;
    /** APP 私钥：解密响应 token；公钥上送服务器 */
    private String appPrivateKey;
    private String appPublicKey;
    private List<CurrencyCodeEntity.CurrencyCodeBean> currencyCodes;

    private UserSessionManager() {
    }

    public static UserSessionManager getInstance() {
        if (instance == null) {
            synchronized (UserSessionManager.class) {
                if (instance == null) {
                    instance = new UserSessionManager();
                }
            }
        }
        return instance;
    }

    /* ------------------------------ 用户 ------------------------------ */

    /**
     * 保存登录返回的用户信息，并记下其中的 session id
     */
    public synchronized void setLoginInfo(AutoLoginSucEntity entity) {
        if (entity == null) {
            return;
        }
        if (TextUtils.isEmpty(entity.getWalletId()) && !TextUtils.isEmpty(walletId)) {
            entity.setWalletId(walletId);
        }
        loginEntity = entity;
        walletId = entity.getWalletId();
        if (!TextUtils.isEmpty(entity.getsId())) {
            setSessionId(entity.getsId());
        }
    }

    public void saveLoginInfo(NormalLoginSucEntity entity) {
        setLoginInfo(entity);
    }

    public void saveUser(NormalLoginSucEntity entity) {
        setLoginInfo(entity);
    }

    public void saveAutoLoginInfo(AutoLoginSucEntity entity) {
        setLoginInfo(entity);
    }

    public synchronized AutoLoginSucEntity getAutoLoginEntity() {
        return loginEntity;
    }

    public AutoLoginSucEntity getAutoLoginSucEntity() {
        return getAutoLoginEntity();
    }

    public AutoLoginSucEntity getLoginEntity() {
        return getAutoLoginEntity();
    }

    public AutoLoginSucEntity getCurrentUser() {
        return getAutoLoginEntity();
    }

    public AutoLoginSucEntity getUserInfo() {
        return getAutoLoginEntity();
    }

    public AutoLoginSucEntity getUser() {
        return getAutoLoginEntity();
    }

    /**
     * 当前用户的标识：登录账号（推送中的 userId 与之对应）；未登录时为空串
     */
    public synchronized String getUserId() {
        if (loginEntity == null || loginEntity.getAccount() == null) {
            return "";
        }
        return loginEntity.getAccount();
    }

    /**
     * 登录流程中（登录完成前）记下钱包 id；登录返回没有钱包 id 时用它补上
     */
    public synchronized void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    /**
     * 清除登录用户（session id 与密钥不在此清除）
     */
    public synchronized void clearUserInfo() {
        loginEntity = null;
        walletId = null;
    }

    /* ------------------------------ session ------------------------------ */

    public synchronized String getSessionId() {
        if (!sessionIdLoaded) {
            sessionId = AndroidKeyStoreUtils.getInstance().getSecretData(KEY_SESSION_ID);
            sessionIdLoaded = true;
        }
        return sessionId == null ? "" : sessionId;
    }

    /**
     * 设置并保存 session id；空串表示会话已失效
     */
    public synchronized void setSessionId(String sessionId) {
        this.sessionId = sessionId == null ? "" : sessionId;
        sessionIdLoaded = true;
        AndroidKeyStoreUtils.getInstance().saveSecretData(KEY_SESSION_ID, this.sessionId);
    }

    /* ------------------------------ push ------------------------------ */

    public synchronized void setPushToken(String token) {
        this.pushToken = token;
    }

    /** token 刷新（FirebaseInstanceIdService） */
    public void setFcmToken(String token) {
        setPushToken(token);
    }

    public synchronized String getPushToken() {
        return pushToken;
    }

    /* ------------------------------ keys ------------------------------ */

    /**
     * 服务器公钥；内存中没有时取本地保存的
     */
    public synchronized String getServerPublicKey() {
        if (TextUtils.isEmpty(serverPublicKey)) {
            serverPublicKey = AndroidKeyStoreUtils.getLocalSvrPubkey();
        }
        return serverPublicKey;
    }

    public synchronized void setServerPublicKey(String serverPublicKey) {
        this.serverPublicKey = serverPublicKey;
    }

    /**
     * APP 私钥；内存中没有时取本地保存的
     */
    public synchronized String getPrivateKey() {
        if (TextUtils.isEmpty(appPrivateKey)) {
            appPrivateKey = AndroidKeyStoreUtils.getLocalAppPrikey();
        }
        return appPrivateKey;
    }

    public synchronized void setAppPrivateKey(String privateKey) {
        this.appPrivateKey = privateKey;
    }

    public synchronized String getAppPublicKey() {
        return appPublicKey;
    }

    /**
     * 生成新的 APP RSA 密钥对（2048 位）：公钥上送服务器，私钥用于解密响应
     */
    public synchronized void generateAppKeyPair() {
        Map<String, String> keyPair = RSAHelper.generateKeyPair();
        String publicKey = keyPair.get(RSAHelper.APP_PUBLICKEY);
        String privateKey = keyPair.get(RSAHelper.APP_PRIVATEKEY);
        if (!TextUtils.isEmpty(publicKey) && !TextUtils.isEmpty(privateKey)) {
            appPublicKey = publicKey;
            appPrivateKey = privateKey;
        }
    }

    /* ------------------------------ others ------------------------------ */

    public synchronized void setCurrencyCodes(List<CurrencyCodeEntity.CurrencyCodeBean> currencyCodes) {
        this.currencyCodes = currencyCodes;
    }
}
