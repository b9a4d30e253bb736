/*
 * Reports whether an app op is allowed for this app's uid and package. The op is named by an
 * AppOpsManager constant field, and the lookup and the checkOpNoThrow call go through reflection.
 */
package common.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Method;

/**
 * Check whether an app op is allowed for this app.
 */
public class AppOpsChecker {
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean hasAppOpAllowed(Context context, String operation) {
        // Below KitKat every op counts as allowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return true;

        try {
            Class clazz = AppOpsManager.class;
            Method checkOp = clazz.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            // Reads the static int field whose name is the operation argument.
            int op = (Integer) clazz.getDeclaredField(operation).get(Integer.class);
            int result = (int) checkOp.invoke(context.getSystemService(Context.APP_OPS_SERVICE)
                    , op, context.getApplicationInfo().uid, context.getPackageName());
            // A foreground-only grant also counts as allowed.
            return result == AppOpsManager.MODE_ALLOWED || result == AppOpsManager.MODE_FOREGROUND;
        } catch (Throwable e) {
            // Any failure, such as an unknown field name, also yields true.
            return true;
        }
    }
}
