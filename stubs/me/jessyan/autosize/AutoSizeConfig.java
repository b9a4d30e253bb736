// Stand-in for me.jessyan.autosize.AutoSizeConfig (AndroidAutoSize, published on JCenter/JitPack only, not on the registry).
// Records the design size and, as AutoSize does, adapts every activity to it when the activity is created or started:
// density = screen width in px / design width in dp (fonts scaled the same way, or by the user's font scale unless excluded).
// AutoSize hooks in through its own ContentProvider; this one takes the running Application from ActivityThread.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

public final class AutoSizeConfig {

    private static volatile AutoSizeConfig instance;

    private Application application;
    private int designWidthInDp;
    private int designHeightInDp;
    private boolean excludeFontScale;

    private int screenWidth;
    private float initDensity;
    private float initScaledDensity;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        if (instance == null) {
            synchronized (AutoSizeConfig.class) {
                if (instance == null) {
                    instance = new AutoSizeConfig();
                }
            }
        }
        instance.attach(currentApplication());
        return instance;
    }

    public AutoSizeConfig setDesignWidthInDp(int designWidthInDp) {
        if (designWidthInDp <= 0) throw new IllegalArgumentException("designWidthInDp must be > 0");
        this.designWidthInDp = designWidthInDp;
        return this;
    }

    public AutoSizeConfig setDesignHeightInDp(int designHeightInDp) {
        if (designHeightInDp <= 0) throw new IllegalArgumentException("designHeightInDp must be > 0");
        this.designHeightInDp = designHeightInDp;
        return this;
    }

    public AutoSizeConfig setExcludeFontScale(boolean excludeFontScale) {
        this.excludeFontScale = excludeFontScale;
        return this;
    }

    /** Registers the activity callbacks once per Application and takes the screen size before any adaptation. */
    private synchronized void attach(Application app) {
        if (app == null || app == application) return;
        application = app;
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        initDensity = dm.density;
        initScaledDensity = dm.scaledDensity;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                autoConvertDensity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                autoConvertDensity(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** AutoSize's default adaptation: based on the design width. */
    private void autoConvertDensity(Activity activity) {
        if (designWidthInDp <= 0 || designHeightInDp <= 0 || screenWidth <= 0) return;
        float targetDensity = screenWidth * 1.0f / designWidthInDp;
        float fontScale = excludeFontScale ? 1f : initScaledDensity / initDensity;
        float targetScaledDensity = targetDensity * fontScale;
        int targetDensityDpi = (int) (targetDensity * DisplayMetrics.DENSITY_DEFAULT);
        apply(activity.getResources().getDisplayMetrics(), targetDensity, targetDensityDpi, targetScaledDensity);
        apply(application.getResources().getDisplayMetrics(), targetDensity, targetDensityDpi, targetScaledDensity);
    }

    private static void apply(DisplayMetrics dm, float density, int densityDpi, float scaledDensity) {
        dm.density = density;
        dm.densityDpi = densityDpi;
        dm.scaledDensity = scaledDensity;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
