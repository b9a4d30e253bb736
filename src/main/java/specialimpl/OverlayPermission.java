package specialimpl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import common.util.AppOpsChecker;
import common.util.IntentLauncher;

import host.ActivityResultCallback;

import permission3.PermissionActivityHost;

import rom.RomChecker;
import rom.SettingsLauncher;

/**
 * 悬浮窗（在其他应用上层显示）
 */
public class OverlayPermission implements PermissionActivityHost {

    @Override
    public boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return AppOpsChecker.hasAppOpAllowed(context, "OP_SYSTEM_ALERT_WINDOW");
    }

    @Override
    public void startActivityForResult(ActivityResultCallback host, int token) {
        RomChecker rom = RomChecker.current();
        if (rom != null) {
            SettingsLauncher launcher = rom.createOverlayLauncher();
            if (launcher != null && launcher.launch(host, token)) {
                return;
            }
        }
        boolean launched = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && IntentLauncher.create(host, token)
                .addOption(new IntentLauncher.IntentConfigurer() {
                    @Override
                    public void configure(Context context, Intent i) {
                        i.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        i.setData(Uri.fromParts("package", context.getPackageName(), null));
                    }
                })
                .launch();
        if (!launched) {
            RomChecker.launchAppDetail(host, token);
        }
    }
}
