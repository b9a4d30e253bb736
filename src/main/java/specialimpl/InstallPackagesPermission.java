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
 * 安装未知来源应用
 */
public class InstallPackagesPermission implements PermissionActivityHost {

    @Override
    public boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
    }

    @Override
    public void startActivityForResult(ActivityResultCallback host, int token) {
        boolean launched = IntentLauncher.create(host, token)
                .addOption(new IntentLauncher.IntentConfigurer() {
                    @Override
                    public void configure(Context context, Intent i) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            i.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                            i.setData(Uri.fromParts("package", context.getPackageName(), null));
                        } else {
                            i.setAction(Settings.ACTION_SECURITY_SETTINGS);
                        }
                    }
                })
                .launch();
        if (!launched) {
            RomChecker.launchAppDetail(host, token);
        }
    }
}
