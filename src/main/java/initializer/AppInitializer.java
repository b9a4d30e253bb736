package initializer;

import rom.RomChecker;

import vivo.VivoPermissionHelper;

/**
 * 权限库初始化：登记已适配的厂商系统（权限设置页）
 */
public class AppInitializer {

    public AppInitializer() {
        RomChecker.register(new VivoPermissionHelper());
    }
}
