/*
 * Small helpers that format a list of strings with one pattern and open a file descriptor for an
 * app asset.
 */
package text.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * FormatUtils <br>
 * 扩充了一点String.format的能力
 *
 */
public class FormatUtils {

    /**
     * 格式化字符串列表
     * @param strings 需要格式化的字符串列表
     * @param format  限定的格式
     */
    public static List<String> formatAll(List<String> strings, String format) {
        // Null or empty entries are skipped, so the result can be shorter than the input. Each
        // remaining entry is the single argument of String.format.
        List<String> results = new ArrayList<>();
        for (String string : strings) {
            if (TextUtils.isEmpty(string)) {
                continue;
            }
            results.add(String.format(format, string));
        }
        return results;
    }

    public static AssetFileDescriptor openAssetFd(Context context, String path) throws IOException {
        // Uses the application context, so the descriptor does not depend on the caller's
        // activity. The IOException propagates to the caller.
        AssetFileDescriptor cvFileDescriptor = context.getApplicationContext().getAssets().openFd(path);
        return cvFileDescriptor;
    }


}
