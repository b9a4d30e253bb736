package specialimpl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import common.util.IntentLauncher;

import host.ActivityResultCallback;

import permission3.PermissionActivityHost;

import rom.RomChecker;

/**
 * 修改系统设置
 */
public class WriteSettingsPermission implements PermissionActivityHost {

    @Override
    public boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        }
        return true;
    }

    @Override
    public void startActivityForResult(ActivityResultCallback host, int token) {
        boolean launched = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && IntentLauncher.create(host, token)
                .addOption(new IntentLauncher.IntentConfigurer() {
                    @Override
                    public void configure(Context context, Intent i) {
                        i.setAction(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        i.setData(Uri.fromParts("package", context.getPackageName(), null));
                    }
                })
                .launch();
        if (!launched) {
            RomChecker.launchAppDetail(host, token);
        }
    }
}
