/*
 * Sets up process-wide state for the app. A static block installs the default header, footer and
 * initializer for SmartRefreshLayout. onCreate then runs in order: relying-party preferences,
 * key-store init and key migration, SP and permission helpers, activity tracking, currency codes,
 * certificates, Firebase push token, screen-size adaptation and the upload SDK. Static fields hold
 * the session token, user name and last activity time for the rest of the app. Lifecycle callbacks
 * keep ActivityLifeManager up to date, and finishAllButMain and finishAllActivities walk that list
 * to close screens.
 */
package cn.midelor.bocbill;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import cn.midelor.bocbill.support.entity.Constants;
import cn.midelor.bocbill.support.entity.CurrencyCodeEntity;
import cn.midelor.bocbill.support.utils.ActivityLifeManager;
import cn.midelor.bocbill.support.utils.AndroidKeyStoreUtils;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.CertsDownloadManager;
import cn.midelor.bocbill.support.utils.ExecutorManager;
import cn.midelor.bocbill.support.utils.LogUtils;
import cn.midelor.bocbill.support.utils.PhoneUtils;
import cn.midelor.bocbill.support.utils.SPFuncUtils;
import cn.midelor.bocbill.support.utils.SpUtils;

import app.PermissionManager;

import com.nortato.utils.BOCLFSharedPreferencesUtils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Iterator;

import me.jessyan.autosize.AutoSizeConfig;

import sdk.SdkManager;

import session.UserSessionManager;

import upload.UploadInfoProvider;
import upload.UploadManager;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshInitializer;

public class ProjectApp extends Application {

    /**
     * These static fields live only in memory, so they are empty again after the process restarts.
     */
    private static String sessionToken; // 登录SessionToken
    private static String userName;
    private static long lastActiveTime; // 上次有用户活动的时间
    /**
     * Set at the start of onCreate; code that runs before that sees null.
     */
    public static Context appContext;

    // 配置下拉刷新样式
    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            @NonNull
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                // These creators run each time a refresh layout needs a header or footer, so the
                // labels are read from the Context's resources every time.
                layout.setPrimaryColorsId(R.color.refresh_bg_color, R.color.refresh_text_color);
                ClassicsHeader.REFRESH_HEADER_PULLING = context.getString(R.string.TRA01_9);
                ClassicsHeader.REFRESH_HEADER_REFRESHING = context.getString(R.string.TRA01_12);
                ClassicsHeader.REFRESH_HEADER_RELEASE = context.getString(R.string.TRA01_11);
                ClassicsHeader.REFRESH_HEADER_FINISH = context.getString(R.string.TRA01_13);
                // Turns off the last-updated time line on the header.
                return new ClassicsHeader(context).setEnableLastTime(false);
            }
        });
        //设置全局的初始化器
        SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {

            @Override
            public void initialize(@NonNull Context context, @NonNull RefreshLayout layout) {
                layout.getLayout().setTag("close egg");
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            @NonNull
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                ClassicsFooter.REFRESH_FOOTER_PULLING = context.getString(R.string.TRA01_14);
                ClassicsFooter.REFRESH_FOOTER_NOTHING = context.getString(R.string.TRA01_15);
                ClassicsFooter.REFRESH_FOOTER_LOADING = context.getString(R.string.TRA01_16);
                ClassicsFooter.REFRESH_FOOTER_FINISH = context.getString(R.string.TRA01_17);
                return new ClassicsFooter(context).setDrawableSize(20.0F);
            }
        });
    }

    /**
     * 安全库改版之后将部分key重新保存
     */
    private void migrateSecretKeys() {
        // Each key is moved only when its old entry holds a non-empty string. An absent entry
        // reads as "", so on a fresh install nothing is moved.
        if (!TextUtils.isEmpty((String) SPFuncUtils.get("DATA_STR_UUID", ""))) {
            AndroidUtils.changeNewSecretKey("DATA_STR_UUID", "DATA_STR_UUID_NEW");
        }

        if (!TextUtils.isEmpty((String) SPFuncUtils.get(Constants.SVR_PUB_KEY, ""))) {
            AndroidUtils.changeNewSecretKey(Constants.SVR_PUB_KEY, Constants.SVR_PUB_KEY_NEW);
        }
        if (!TextUtils.isEmpty((String) SPFuncUtils.get(Constants.APP_PRI_KEY, ""))) {
            AndroidUtils.changeNewSecretKey(Constants.APP_PRI_KEY, Constants.APP_PRI_KEY_NEW);
        }
    }

    public static long getLastActiveTime() {
        return lastActiveTime;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getSessionToken() {
        return sessionToken;
    }


    /**
     * Never returns null: an unset name comes back as "". The upload SDK provider relies on this
     * when it passes the name on.
     */
    public static String getUserName() {
        if (userName == null) {
            return "";
        } else {
            return userName;
        }
    }

    /**
     * 加载CurrencyCode信息
     */
    private void loadCurrencyCodes() {
        // Reads country.json from the assets, parses it with Gson and stores its data list in the
        // session manager for currency lookups.
        String json = AndroidUtils.getFromAssets(getApplicationContext(), "country.json");
        Gson gson = new Gson();
        CurrencyCodeEntity entity = gson.fromJson(json, CurrencyCodeEntity.class);
        UserSessionManager.getInstance().setCurrencyCodes(entity.getData());
    }

    private void configureRelyingParty() {
        // commit() writes synchronously, so the preferences are already saved before the rest of
        // onCreate reads them.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pref_relying_party_url",
                System.getProperty("bocbill.relyingPartyUrl", "https://fio.relyingparty.example"));
        editor.putString("pref_relying_party_appId",
                "YOUR_RELYING_PARTY_APP_ID");
        editor.commit();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can be loaded by anything that runs later.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();


        configureRelyingParty();

        // The key store is initialised before migrateSecretKeys runs, because the migration moves
        // keys stored through it.
        AndroidKeyStoreUtils.getInstance().init(appContext);
        // Android安全库改版之后需要对部分key进行数据转移
        migrateSecretKeys();
        // SpUtils and the permission manager are set up before loadCurrencyCodes and the other
        // steps that follow.
        initSdks();
        registerActivityCallbacks();
        loadCurrencyCodes();
        // 初始化下载CertificateProjectApp
        CertsDownloadManager.getInstance().initCertificateProjectApp();

        BOCLFSharedPreferencesUtils.init(this, "bochklaunch");

        // 注册Firebase
        FirebaseApp.initializeApp(this);
        // initializeApp must run first; FirebaseInstanceId needs the default Firebase app to
        // exist. The token may still be null on first launch.
        UserSessionManager.getInstance().setPushToken(FirebaseInstanceId.getInstance().getToken());
        LogUtils.i("ProjectApp", "onMessageReceived: " + FirebaseInstanceId.getInstance().getToken());

        // Sizes layouts against a 380 x 720 dp design and ignores the system font scale.
        AutoSizeConfig.getInstance().setDesignWidthInDp(380).setDesignHeightInDp(720).setExcludeFontScale(true);


        enableStrictMode();

        // 初始化上报Sdk
        initUploadSdk();
    }

    private void enableStrictMode() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    private void initSdks() {
        SpUtils.init(this);
        PermissionManager.getInstance().init(this);
        PermissionManager.setLogEnabled(false);

    }


    @TargetApi(14)
    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity act, Bundle bundle) {
                // Created and destroyed maintain the full list of activities. Started and stopped
                // maintain the set that is in front. Resumed records the current activity.
                ActivityLifeManager.getInstance().add(act);
            }

            @Override
            public void onActivityDestroyed(Activity act) {
                ActivityLifeManager.getInstance().remove(act);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityResumed(Activity act) {
                ActivityLifeManager.getInstance().setCurrentActivity(act);
            }

            @Override
            public void onActivityStarted(Activity act) {
                ActivityLifeManager.getInstance().addFront(act);
            }

            @Override
            public void onActivityStopped(Activity act) {
                ActivityLifeManager.getInstance().removeFront(act);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }
        });
    }


    /**
     * 除main页面外，销毁所有页面
     */
    public static void finishAllButMain() {
        // Finishes every tracked activity that is not a MainActivity and removes it through the
        // iterator, so the list is changed safely while it is walked. Null entries are skipped and
        // stay in the list.
        if (ActivityLifeManager.getInstance().getActivities() != null && ActivityLifeManager.getInstance().getActivities().size() > 0) {
            Iterator<Activity> it = ActivityLifeManager.getInstance().getActivities().iterator();
            while (it.hasNext()) {
                Activity activity = it.next();
                if (activity != null && !(activity instanceof MainActivity)) {
                    // 销毁acitivity
                    activity.finish();
                    it.remove();
                }
            }
        }
    }

    /**
     * 销毁当前处于打开状态的所有activity
     */
    public static void finishAllActivities() {
        if (ActivityLifeManager.getInstance().getActivities() != null && ActivityLifeManager.getInstance().getActivities().size() > 0) {
            Iterator<Activity> it = ActivityLifeManager.getInstance().getActivities().iterator();
            while (it.hasNext()) {
                Activity activity = it.next();
                if (activity != null) {
                    activity.finish();
                }
                // Unlike finishAllButMain, every entry is removed, including nulls, so the tracked
                // list ends up empty.
                it.remove();
            }
        }
    }


    public static void setLastActiveTime(long lastActiveTime) {
        ProjectApp.lastActiveTime = lastActiveTime;
    }


    public static void setSessionToken(String sessionToken) {
        ProjectApp.sessionToken = sessionToken;
    }

    public static void setUserName(String userName) {
        ProjectApp.userName = userName;
    }

    @Override
    public void onTerminate() {
        LogUtils.d("TAG", "chang onTerminate");
        // Shuts down the shared executor before the framework's own teardown.
        ExecutorManager.getInstance().shutdown();
        super.onTerminate();
    }

    /**
     * 初始化统计上报Sdk
     */
    private void initUploadSdk() {
        UploadManager.getInstance().init(appContext, new UploadInfoProvider() {
            @Override
            public String getDeviceId() {
                // The device id reported to the SDK carries the same version string that
                // getAppVersion returns as a suffix.
                return PhoneUtils.getDeviceId() + "_1.0.18";//设备号
            }

            @Override
            public String getUserName() {
                return ProjectApp.getUserName();//获取用户名并传入给SDK
            }

            @Override
            public String getAppVersion() {
                return "1.0.18";//版本号
            }
        });

        // SdkManager is initialised only after UploadManager has its info provider.
        SdkManager.getInstance().init();
    }
}
