/*
 * Names a fixed set of special permissions, each constant wrapping one PermissionActivityHost
 * implementation. Checking and requesting are delegated to that wrapped object, so callers can use
 * the constants anywhere a PermissionActivityHost is expected.
 */
package cn.dalrenix.android.permission.special;

import android.content.Context;

import permission3.PermissionActivityHost;

import host.ActivityResultCallback;
import specialimpl.InstallPackagesPermission;
import specialimpl.NotificationPolicyPermission;
import specialimpl.OverlayPermission;
import specialimpl.WriteSettingsPermission;

public enum SpecialPermission implements PermissionActivityHost
{
    REQUEST_INSTALL_PACKAGES(new InstallPackagesPermission()),
    WRITE_SETTINGS(new WriteSettingsPermission()),
    SYSTEM_ALERT_WINDOW(new OverlayPermission()),
    ACCESS_NOTIFICATION_POLICY(new NotificationPolicyPermission());

    /**
     * One wrapped instance per constant, created once when the enum class is initialised and
     * shared by every caller.
     */
    private PermissionActivityHost handler;

    SpecialPermission(PermissionActivityHost handler)
    {
        this.handler = handler;
    }

    @Override
    public boolean checkPermission(Context context)
    {
        return handler.checkPermission(context);
    }

    @Override
    public void startActivityForResult(ActivityResultCallback handler, int requestCode)
    {
        this.handler.startActivityForResult(handler, requestCode);
    }

}
