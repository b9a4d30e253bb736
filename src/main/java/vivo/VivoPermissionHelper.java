/*
 * Identifies vivo devices by manufacturer or vivo OS system properties and supplies launchers for
 * the app-detail and overlay settings screens.
 */
package vivo;

import android.os.Build;

import common.util.SystemProperties;

import rom.RomChecker;
import rom.SettingsLauncher;

public class VivoPermissionHelper extends RomChecker {
    @Override
    public boolean check() {
        // Any one of the three signals is enough to match.
        return SystemProperties.isManufacturer("vivo")
                || SystemProperties.hasSystemProperty("ro.vivo.os.name")
                || SystemProperties.hasSystemProperty("ro.vivo.os.version");
    }

    @Override
    public SettingsLauncher createAppDetailLauncher() {
        // The app-detail launcher is returned on every API level.
        return new AppDetailLauncher();
    }

    @Override
    public SettingsLauncher createOverlayLauncher() {
        // Only API levels 19 to 22 get an overlay launcher
        return Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23
                ? new OverlayLauncher()
                : null;
    }
}
