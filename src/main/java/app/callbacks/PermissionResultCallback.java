/*
 * Callback contract receiving a request code, the permission names and an int result array.
 */
package app.callbacks;

import androidx.annotation.NonNull;

public interface PermissionResultCallback {
    void onRequestPermissionsResult(int requestCode, @NonNull String[] stringPermissions,
            @NonNull int[] result);
}
