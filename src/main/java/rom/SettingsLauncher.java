package rom;

import host.ActivityResultCallback;

/**
 * 打开某个系统（或厂商）设置页
 */
public interface SettingsLauncher {

    /**
     * @return 设置页已打开时为 true
     */
    boolean launch(ActivityResultCallback host, int requestCode);
}
