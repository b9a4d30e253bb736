package rom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import common.util.IntentLauncher;

import host.ActivityResultCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 厂商系统（ROM）的识别和它自己的权限设置页
 */
public abstract class RomChecker {

    private static final List<RomChecker> checkers = new CopyOnWriteArrayList<>();

    /** 当前设备是不是这个厂商的系统 */
    public abstract boolean check();

    /** 应用权限详情页 */
    public abstract SettingsLauncher createAppDetailLauncher();

    /** 悬浮窗权限页，没有时为 null */
    public abstract SettingsLauncher createOverlayLauncher();

    public static void register(RomChecker checker) {
        for (RomChecker c : checkers) {
            if (c.getClass() == checker.getClass()) return;
        }
        checkers.add(checker);
    }

    /**
     * @return 与当前设备匹配的厂商，原生系统为 null
     */
    public static RomChecker current() {
        for (RomChecker checker : checkers) {
            if (checker.check()) return checker;
        }
        return null;
    }

    /**
     * 打开本应用的权限详情页：先用厂商的页面，再用系统的应用详情页
     */
    public static boolean launchAppDetail(ActivityResultCallback host, int requestCode) {
        RomChecker rom = current();
        if (rom != null) {
            SettingsLauncher launcher = rom.createAppDetailLauncher();
            if (launcher != null && launcher.launch(host, requestCode)) {
                return true;
            }
        }
        return IntentLauncher.create(host, requestCode)
                .addOption(new IntentLauncher.IntentConfigurer() {
                    @Override
                    public void configure(Context context, Intent i) {
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.fromParts("package", context.getPackageName(), null));
                    }
                })
                .launch();
    }
}
