package vivo;

import android.content.Context;
import android.content.Intent;

import common.util.IntentLauncher;

import host.ActivityResultCallback;

import rom.SettingsLauncher;

/**
 * vivo 的应用权限详情页（i管家 / 权限管理）
 */
class AppDetailLauncher implements SettingsLauncher {

    @Override
    public boolean launch(ActivityResultCallback host, int requestCode) {
        return IntentLauncher.create(host, requestCode)
                .addOption(new IntentLauncher.IntentConfigurer() {
                    @Override
                    public void configure(Context context, Intent i) {
                        i.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
                        i.putExtra("packagename", context.getPackageName());
                    }
                })
                .addOption(new IntentLauncher.IntentConfigurer() {
                    @Override
                    public void configure(Context context, Intent i) {
                        i.setClassName("com.iqoo.secure", "com.iqoo.secure.safeguard.SoftPermissionDetailActivity");
                        i.putExtra("packagename", context.getPackageName());
                    }
                })
                .launch();
    }
}
