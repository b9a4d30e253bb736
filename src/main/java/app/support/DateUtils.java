/*
 * Formats the current local time and reports the default time zone ID.
 */
package app.support;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    public static String currentTimestamp() {
        String pattern = "yyyyMMddHHmmssSSS";
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. The
        // result is 17 digits, from year through milliseconds.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static String timeZoneId() {
        TimeZone timeZone = TimeZone.getDefault();
        return timeZone.getID();
    }
}
