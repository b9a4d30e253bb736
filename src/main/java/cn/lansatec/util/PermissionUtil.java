package cn.lansatec.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Run-time permission checks of the live-detection library.
 */
public class PermissionUtil {

    private PermissionUtil() {
    }

    /** true when every given permission is granted */
    public static boolean checkPremissions(Context context, String... permissions) {
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
