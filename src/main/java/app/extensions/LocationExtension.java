/*
 * Returns the shared LocationTracker's last fix as "latitude,longitude,fixTime" in a Bundle when
 * the location setting is "true", or the LOCATION_UNAVAILABLE marker when no fix is recorded; with
 * the setting off it returns null. Every call first aligns the tracker's time window with the
 * configured update time.
 */
package app.extensions;

import android.os.Bundle;

import logging.Logger2;
import app.uaf.embedded.AuthRequestBase;

public class LocationExtension implements ExtensionProvider {

    ExtensionStore settings;
    private static String unavailableValue = "LOCATION_UNAVAILABLE";

    public LocationExtension() {
        settings = SdkHolder.getStore();
    }

    @Override
    public Bundle generate(AuthRequestBase context) {

        // Runs even when the location setting is off, so an unparsable updateTime throws on every
        // generate call.
        updateLocationInterval();

        Bundle location = null;
        if (Boolean.parseBoolean(settings.getString("com.qualevik.sdk.location", "false"))) {
            String message = unavailableValue;
            location = new Bundle();
            double latitude = LocationTracker.getInstance().getLatitude();
            double longitude = LocationTracker.getInstance().getLongitude();
            long lastFixTime = LocationTracker.getInstance().getLastFixTime();
            // Float.MAX_VALUE coordinates or a Long.MIN_VALUE time mean there is no fix, and any
            // one of these sentinels is enough to send the marker.
            if (latitude != Float.MAX_VALUE && longitude != Float.MAX_VALUE && lastFixTime != Long.MIN_VALUE) {
                message = latitude + "," + longitude + "," + lastFixTime;
            }
            location.putString("com.qualevik.sdk.response.location", message);
        }
        return location;
    }

    protected void updateLocationInterval() {
        int currentTimespanMs = LocationTracker.getInstance().getTimeWindowMs();
        int targetTimespanMs;
        String setting = settings.getProperty("com.qualevik.sdk.location.updateTime", null);
        if (setting == null) {
            // Without a setting the window is 15000 ms; a value such as "15s" fails parseInt and
            // throws.
            targetTimespanMs = 15000;
        }
        else {
            try {
                targetTimespanMs = Integer.parseInt(setting);
            }
            catch(Exception ex) {
                String errorMessage = "Invalid location update timespan: " + setting;
                Logger2.error(errorMessage);
                throw new RuntimeException(errorMessage, ex);
            }
        }
        if (currentTimespanMs != targetTimespanMs) {
            LocationTracker.getInstance().setTimeWindowMs(targetTimespanMs);
        }
    }
}
