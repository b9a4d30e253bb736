// Stand-in for com.google.firebase.FirebaseApp (firebase-common): the real one reads the google-services values and reaches
// Google's servers through Play services, neither of which exists offline or under Robolectric. Registers the default app
// for the application context, as the real initializeApp(Context) does.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static final Object LOCK = new Object();
    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** Registers (once) and returns the default app. */
    public static FirebaseApp initializeApp(Context context) {
        synchronized (LOCK) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // one default app per application instance (a test run creates a new Application in the same process)
            if (defaultApp == null || defaultApp.applicationContext != app) {
                defaultApp = new FirebaseApp(app);
            }
            return defaultApp;
        }
    }

    /** The default app; like the real one, fails when initializeApp has not run in this process. */
    public static FirebaseApp getInstance() {
        synchronized (LOCK) {
            if (defaultApp == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                        + "Make sure to call FirebaseApp.initializeApp(Context) first.");
            }
            return defaultApp;
        }
    }

    /** The initialised apps: the default app once initializeApp has run, else none. */
    public static java.util.List<FirebaseApp> getApps(Context context) {
        synchronized (LOCK) {
            java.util.List<FirebaseApp> apps = new java.util.ArrayList<>();
            if (defaultApp != null) {
                apps.add(defaultApp);
            }
            return apps;
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
