package session;

/**
 * 请求头所需的会话信息（s_id、device_token）及验签用的服务器公钥；
 * 状态都在 UserSessionManager 中。
 */
public class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return UserSessionManager.getInstance().getSessionId();
    }

    public String getDeviceToken() {
        return UserSessionManager.getInstance().getPushToken();
    }

    public String getServerPublicKey() {
        return UserSessionManager.getInstance().getServerPublicKey();
    }
}
