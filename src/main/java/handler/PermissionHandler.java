package handler;

import app.callbacks.PermissionResultCallback;

import host.ActivityResultCallback;

/**
 * 申请运行时权限的无界面 Fragment（androidx 版本），也是特殊权限设置页的启动宿主
 */
public interface PermissionHandler extends ActivityResultCallback {

    void setPermissionListener(PermissionResultCallback permissionListener);

    boolean shouldShowRationale(String permission);
}
