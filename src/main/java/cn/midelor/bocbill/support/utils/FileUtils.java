package cn.midelor.bocbill.support.utils;

import android.graphics.Bitmap;
import android.util.Log;

import cn.midelor.bocbill.ProjectApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /**
     * 把图片以 JPEG 保存到应用私有缓存目录 &lt;cache&gt;/dirName/fileName.jpg（覆盖同名文件）
     *
     * @return 保存的文件，失败时为 null
     */
    public static File saveBitmapFile(Bitmap bitmap, String fileName, String dirName) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(ProjectApp.getAppContext().getCacheDir(), dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.e(TAG, "cannot create " + dir);
            return null;
        }
        File file = new File(dir, fileName + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                file.delete();
                return null;
            }
            out.flush();
            return file;
        } catch (IOException e) {
            LogUtils.e(TAG, Log.getStackTraceString(e));
            file.delete();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // 已写完
                }
            }
        }
    }
}
