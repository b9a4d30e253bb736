package app.permission;

import com.google.android.gms.common.util.PlatformVersion;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;

/**
 * Utility class to provide access to PackageManager and permission-related logic.
 */
public class PackageHelper {

    private final Context context;

    /**
     * Holds whatever context it is given. PackageHelperProvider passes the application context
     * when one exists.
     */
    public PackageHelper(Context conetxt) {
        this.context = conetxt;
    }

    /**
     * Check if the caller or current app has a specific permission.
     */
    public int checkCallingOrSelfPermission(String permission) {
        // Outside a binder call this checks only this app's own permission.
        return context.checkCallingOrSelfPermission(permission);
    }

    /**
     * Check if a specific package has a specified permission.
     */
    public int checkPermission2(String perm, String pkg) {
        return context.getPackageManager().checkPermission(perm, pkg);
    }

    /**
     * Get info of a specific application.
     */
    public ApplicationInfo getApplicationInfo2(String pkg, int flags)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(pkg, flags);
    }

    /**
     * Get the user-visible label of a package.
     */
    public CharSequence getAppLabel(String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationLabel(
                context.getPackageManager().getApplicationInfo(packageName, 0)
        );
    }

    /**
     * Get info about a specific package.
     */
    public PackageInfo getPackageInfo2(String pkg, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(pkg, flags);
    }

    /**
     * Get the package names associated with a user ID.
     */
    public final String[] getPackagesForUid2(int uid) {
        // Can return null when no package has this uid.
        return context.getPackageManager().getPackagesForUid(uid);
    }

    /**
     * Check if the caller is an instant app.
     */
    public boolean isCallerInstantApp() {
        // Outside a binder call, getCallingUid returns this process's uid, so this branch also
        // covers checks on the app itself.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return InstantAppChecker.isInstantApp2(context);
        }
        // Before O there is no query for another package, so callers from other uids always count
        // as not instant.
        if (PlatformVersion.isAtLeastO()) {
            String callingPackageName =
                    context.getPackageManager().getNameForUid(Binder.getCallingUid());

            // getNameForUid returns null for an unknown uid, which is treated as not instant.
            if (callingPackageName != null) {
                return context.getPackageManager().isInstantApp(callingPackageName);
            }
        }
        return false;
    }

    /**
     * Get package info including signatures; the flags and the last argument are ignored.
     */
    public final PackageInfo getSignedPackageInfo(String pkg, int flags, int expectedDiggestHashCode)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
    }

    /**
     * Check if the given UID owns the given package name.
     *
     * @param uid the user ID
     * @param packageName the package name
     * @return true if the package belongs to the UID
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean isPackageOfUid(int uid, String packageName) {
        // checkPackage throws SecurityException when uid does not own packageName. That case maps
        // to false.
        if (PlatformVersion.isAtLeastKitKat()) {
            // On KitKat and later, check via AppOpsManager
            try {
                ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                        .checkPackage(uid, packageName);
                return true;
            } catch (SecurityException e) {
                return false;
            }
        } else {
            // Fallback: Manually scan UID's packages
            String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
            // A null packageName, or a uid with no packages, gives false.
            if (packageName != null && packageNames != null) {
                for (int i = 0; i < packageNames.length; i++) {
                    if (packageName.equals(packageNames[i])) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
