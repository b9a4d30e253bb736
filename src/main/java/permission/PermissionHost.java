package permission;

import app.callbacks.PermissionResultCallback;

/**
 * 申请运行时权限的无界面 Fragment（android.app.Fragment 版本）
 */
public interface PermissionHost {

    void setCallback(PermissionResultCallback callback);

    boolean shouldShowPermissionRationale(String permission);
}
