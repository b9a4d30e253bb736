package app.sysadex;

import android.os.Bundle;

import app.sdk.SdkState;
import app.security.SecurityStoreHelper;

public class OtpTimeInterval {

    private static final String TAG_OOTP_TIME_INTERVAL = "ootpTimeInterval";
    private static final String DEFAULT_OOTP_TIME_INTERVAL = "60";
    private static String cachedInterval = null;

    /* Return the stored time interval, or the default if none exists */
    public static int getTimeInterval() throws Exception {

        //The value is cached in a static field after the first read

        if (cachedInterval == null) {
            cachedInterval = SecurityStoreHelper.getDefault(SdkState.getInstance().getContext())
                    .readValue(TAG_OOTP_TIME_INTERVAL, DEFAULT_OOTP_TIME_INTERVAL);
        }

        return Integer.parseInt(cachedInterval);
    }

    /* Store the passed in time inteval */
    public static void setTimeInterval(Bundle ootpExtension) throws Exception {

        if (ootpExtension != null) {
            String timeInterval = ootpExtension.getString("ootpTimeStep");
            if (timeInterval != null) {
                SecurityStoreHelper.getDefault(SdkState.getInstance().getContext())
                        .writeValue(TAG_OOTP_TIME_INTERVAL, timeInterval);
                cachedInterval = timeInterval;
            }
        }
    }

    /* Remove the stored time interval, if any */
    public static void clearTimeInterval() throws Exception {

        SecurityStoreHelper.getDefault(SdkState.getInstance().getContext())
                .removeValue(TAG_OOTP_TIME_INTERVAL);
        cachedInterval = null;
    }
}
