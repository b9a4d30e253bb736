/*
 * Reads Android system properties by running the getprop command and taking the first line of its
 * output. On top of that read it offers checks on a property's presence and contents, plus a
 * manufacturer check.
 */
package common.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SystemProperties {
    private static final String TAG = "e";

    /**
     * Lower-cased once at class load, so isManufacturer matches case-insensitively.
     */
    private static final String manufacturer = Build.MANUFACTURER.toLowerCase();

    public static boolean isManufacturer(String brand) {
        // This is a substring test, so a null brand gives false and an empty brand gives true.
        return brand != null && manufacturer.contains(brand.toLowerCase());
    }

    public static boolean hasSystemProperty(String property) {
        String str = getSystemProperty(property);
        return !TextUtils.isEmpty(str);
    }

    public static boolean systemPropertyContains(String key, String value) {
        String str = getSystemProperty(key);
        // Only the property text is lower-cased, so value must already be lower case to match.
        return !TextUtils.isEmpty(str) && str.toLowerCase().contains(value);
    }

    public static String getSystemProperty(String property) {
        BufferedReader bufferedReader = null;
        InputStream inputStream = null;

        try {
            Process process = Runtime.getRuntime().exec("getprop " + property);
            inputStream = process.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream), 1024);
            // Only the first output line is kept, and it is null when getprop prints nothing.
            String line = bufferedReader.readLine();

            bufferedReader.close();
            return line;
        } catch (IOException e) {
            Logger2.log(TAG, "Unable to read sysprop " + property);
        } finally {

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Logger2.log(TAG, "Exception while closing InputStream");
                }
            }
        }
        // An IOException falls through to an empty string, which hasSystemProperty treats as
        // absent.
        return "";
    }

}
