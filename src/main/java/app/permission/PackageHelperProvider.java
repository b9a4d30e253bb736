package app.permission;

import android.content.Context;

/**
 * Singleton provider class for PackageHelper to ensure a single-instance access
 * to package-related utility methods within the application context.
 */
public class PackageHelperProvider {

    /**
     * Created eagerly, so getInstance needs no null check on the provider.
     */
    private static PackageHelperProvider sInstance = new PackageHelperProvider();
    private PackageHelper helper = null;

    /**
     * Retrieves the singleton instance of PackageHelper.
     */
    public static PackageHelper getInstance(Context context) {
        return sInstance.ensureHelper(context);
    }

    /**
     * Ensures that a PackageHelper instance is available with a valid context.
     */
    private final synchronized PackageHelper ensureHelper(Context context) {
        if (helper == null) {
            Context safeContext = context.getApplicationContext() != null
                    ? context.getApplicationContext()
                    : context;

            helper = new PackageHelper(safeContext);
        }
        return helper;
    }
}
