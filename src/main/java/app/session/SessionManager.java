package app.session;

import app.sdk.SdkState;

/**
 * Session of the current SDK client operation. A new operation starts a fresh session for the account it
 * runs for (null while no account is chosen), so nothing of the previous user's session carries over.
 */
public class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Start a new session.
     *
     * @param username the account of the new session, or null if not known yet.
     */
    public synchronized void reset(String username) {
        SdkState.getInstance().setUsername(username);
    }
}
