package specialimpl;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import common.util.IntentLauncher;

import host.ActivityResultCallback;

import permission3.PermissionActivityHost;

import rom.RomChecker;

/**
 * 勿扰模式（通知策略）访问权限
 */
public class NotificationPolicyPermission implements PermissionActivityHost {

    @Override
    public boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return nm != null && nm.isNotificationPolicyAccessGranted();
        }
        return true;
    }

    @Override
    public void startActivityForResult(ActivityResultCallback host, int token) {
        boolean launched = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && IntentLauncher.create(host, token)
                .addOption(new IntentLauncher.IntentConfigurer() {
                    @Override
                    public void configure(Context context, Intent i) {
                        i.setAction(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    }
                })
                .launch();
        if (!launched) {
            RomChecker.launchAppDetail(host, token);
        }
    }
}
