package cn.midelor.bocbill.support.utils;

import android.os.Environment;

import java.io.File;

/**
 * 功能描述：App Directory utilities
 *
 * 文件目录如下（请时刻保持/download/和/image/和/log/目录使用的唯一性）
 * /storage/emulated/0(SD卡固有目录)
 *   └── AppData
 *        ├── download
 *        ├── image
 *        └── log
 *
 */

public class DirectoryUtils {
    private static final String PUBLIC_DATA_BASE_NAME = "AppData";

    //模块名字作为PATH
    private static final String PATH_DOWNLOAD = "/download/";
    private static final String PATH_IMAGE = "/image/";
    private static final String PATH_LOG = "/log/";

    // - 公有目录(/storage/emulated/0)
    /**
     * 功能说明：SD Card固有目录
     */
    public static final String PUBLIC_DATA_BASE_PATH =
            Environment.getExternalStorageDirectory().getPath() + File.separator + PUBLIC_DATA_BASE_NAME;

    // - 公有目录(/storage/emulated/0/AppData)
    /**
     * Returns a path under SD Card, use it to store downloaded files. If this
     * path does not exist, create it.
     */
    public static String getPublicDownloadPath() {
        // For example "/storage/emulated/0/AppData/download". File.getPath drops the trailing
        // slash.
        return createPathIfDoesNotExist(PUBLIC_DATA_BASE_PATH + PATH_DOWNLOAD);
    }

    /**
     * Returns a path under SD Card, use it to store image files. If this path
     * does not exist, create it.
     */
    public static String getPublicImagePath() {
        return createPathIfDoesNotExist(PUBLIC_DATA_BASE_PATH + PATH_IMAGE);
    }

    /**
     * 功能说明：获取LOG目录(/storage/emulated/0/AppData/log)
     */
    public static String getPublicLogPath() {
        return createPathIfDoesNotExist(PUBLIC_DATA_BASE_PATH + PATH_LOG);
    }

    // ----------------- Helpers -----------------

    private static String createPathIfDoesNotExist(String path) {
        // The path is returned whether or not mkdirs succeeds, so callers cannot assume the
        // directory exists.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }
}
