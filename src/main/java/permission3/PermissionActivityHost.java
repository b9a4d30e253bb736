/*
 * Host that checks a permission for a Context and starts an activity whose result goes to the
 * callback, tagged by token.
 */
package permission3;

import android.content.Context;

import host.ActivityResultCallback;

public interface PermissionActivityHost {
    boolean checkPermission(Context context);

    void startActivityForResult(ActivityResultCallback activityResultCallback,int token);
}
