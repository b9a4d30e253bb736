package app.permission;

import com.google.android.gms.common.util.PlatformVersion;

import android.content.Context;

/**
 * Utility class to check if the current application is running as an Instant App.
 */
public class InstantAppChecker {

    private static Context appContext;
    private static Boolean cachedResult;

    /**
     * Checks if the current app context is running as an Instant App.
     *
     * @param ctx Context whose application context is checked.
     * @return true if running as an Instant App, false otherwise.
     */
    public static synchronized boolean isInstantApp2(Context ctx) {
        Context safeCtx = ctx.getApplicationContext();

        // Return cached result if app context hasn't changed
        if (appContext != null && cachedResult != null && appContext == safeCtx) {
            return cachedResult;
        }

        cachedResult = null;

        if (PlatformVersion.isAtLeastO()) {
            // Use official API if available
            cachedResult = safeCtx.getPackageManager().isInstantApp();
        } else {
            // Before O, the presence of this runtime class in the context's class loader is taken
            // to mean an instant app.
            try {
                // Try to load the internal InstantApps runtime class
                ctx
                        .getClassLoader()
                        .loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");

                cachedResult = Boolean.TRUE;
            } catch (ClassNotFoundException e) {
                cachedResult = Boolean.FALSE;
            }
        }

        appContext = safeCtx;
        return cachedResult;
    }
}
