package cn.midelor.bocbill.support.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.midelor.bocbill.ProjectApp;

import session.SessionManager;

/**
 * 登录状态、当前用户、引导页状态的本地缓存
 */
public class CacheManagerInstance {
    private static final String FILE_NAME = "boc_login_cache";
    private static final String KEY_IS_LOGIN = "is_login";
    private static final String KEY_CUR_USER_ID = "cur_user_id";
    private static final String KEY_SHOW_GUIDE_PAGE = "show_guide_page";

    private static volatile CacheManagerInstance sInstance;

    private final SharedPreferences prefs;

    private CacheManagerInstance(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static CacheManagerInstance getInstance() {
        if (sInstance == null) {
            synchronized (CacheManagerInstance.class) {
                if (sInstance == null) {
                    sInstance = new CacheManagerInstance(ProjectApp.getAppContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * 本机是否处于登录状态（可自动登录），不代表当前持有有效会话
     */
    public boolean isLogin() {
        return prefs.getBoolean(KEY_IS_LOGIN, false);
    }

    public void saveLoginStatus() {
        prefs.edit().putBoolean(KEY_IS_LOGIN, true).apply();
    }

    public void saveLogoutStatus() {
        prefs.edit().putBoolean(KEY_IS_LOGIN, false).apply();
    }

    /**
     * 当前会话是否已有服务器分配的 session id
     */
    public boolean isHasSessionId() {
        return !TextUtils.isEmpty(SessionManager.getInstance().getSessionId());
    }

    /**
     * 已登录并且持有会话
     */
    public boolean checkLoginStatus() {
        return isLogin() && isHasSessionId();
    }

    public void setCurUserId(String userId) {
        prefs.edit().putString(KEY_CUR_USER_ID, userId == null ? "" : userId).apply();
    }

    public String getCurUserId() {
        return prefs.getString(KEY_CUR_USER_ID, "");
    }

    public void setShowGuidePage(boolean shown) {
        prefs.edit().putBoolean(KEY_SHOW_GUIDE_PAGE, shown).apply();
    }

    public boolean hasShowGuidePage() {
        return prefs.getBoolean(KEY_SHOW_GUIDE_PAGE, false);
    }
}
