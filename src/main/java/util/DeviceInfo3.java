package util;

import java.util.TimeZone;

/**
 * Time zone of the tracked events (also imported as app.device.DeviceInfo3 before).
 */
public class DeviceInfo3 {

    private DeviceInfo3() {
    }

    /** e.g. "GMT+08:00" */
    public static String getEventTimezone() {
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(java.util.Locale.US, "GMT%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }
}
