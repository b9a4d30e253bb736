package vivo;

import android.content.Context;
import android.content.Intent;

import common.util.IntentLauncher;

import host.ActivityResultCallback;

import rom.SettingsLauncher;

/**
 * vivo（Android 4.4 - 5.1）的悬浮窗管理页
 */
class OverlayLauncher implements SettingsLauncher {

    @Override
    public boolean launch(ActivityResultCallback host, int requestCode) {
        return IntentLauncher.create(host, requestCode)
                .addOption(new IntentLauncher.IntentConfigurer() {
                    @Override
                    public void configure(Context context, Intent i) {
                        i.setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.FloatWindowManager");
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
