package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamp of a tracked event (the "time" of an event record); also imported as tracking.DeviceInfo before.
 */
public class DeviceInfo {

    private DeviceInfo() {
    }

    public static String deviceId() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }
}
