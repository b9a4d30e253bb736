package app.extensions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.qualevik.fido.client.sdk.core.ILocationListener;

/**
 * This class is used for initiating and tracking location updates.
 */
public class LocationTracker {

    private LocationManager locationManager;
    private Location lastLocation = null;
    private LocationListener listener = null;
    private boolean started = false;
    private boolean fixReported = false;
    /**
     * lock guards only timeWindowMs. The other fields rely on the synchronized start and stop
     * methods, and on updates arriving on the main looper.
     */
    private Object lock = new Object();
    /**
     * With 15000 ms, a fix more than 15 s newer than the last one always wins, and one more than
     * 15 s older always loses.
     */
    private int timeWindowMs = 15000;
    private ILocationListener callback = null;

    /**
     * Created on the first getInstance call and shared from then on.
     */
    private static LocationTracker instance;

    private LocationTracker(){
        listener = new UpdateListener();
    }

    private boolean equalsSafe(String a, String b){
        if (a == null){
            return b == null;
        } else {
            return a.equals(b);
        }
    }

    public static LocationTracker getInstance(){
        if (instance == null){
            instance = new LocationTracker();
        }
        return instance;
    }

    /**
     * This class tracks location updates.
     */
    private class UpdateListener implements LocationListener {

        public void onLocationChanged(Location newLocation) {
            if (isBetterLocation(newLocation)){
                lastLocation = newLocation;
                // Only the first accepted fix after a start fires the callback. stopUpdates clears
                // fixReported, so the next start can fire again.
                if (!fixReported){
                    fixReported = true;
                    notifyCallback();
                }
            }
        }

        public void onProviderDisabled(String provider) {
            // Not required
        }

        public void onProviderEnabled(String provider) {
            // Not required
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Not required
        }
    }

    private void notifyCallback(){
        // Notify the registered callback on the main thread
        if(callback != null){
            // Runs on the main thread. The callback is cleared after it fires, so it is called at
            // most once.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onLocationServiceLive();
                    callback = null;
                }
            });
        }
    }

    /**
     * Get the time window used for tracking.
     */
    public int getTimeWindowMs(){
        synchronized (lock){
            return timeWindowMs;
        }
    }

    /**
     * Set the time window used for tracking.
     */
    public void setTimeWindowMs(int window){
        synchronized (lock){
            timeWindowMs = window;
        }
    }

    /**
     * Stop tracking location updates.
     *
     * @param ctx The application context required.
     */
    public synchronized void stopUpdates(Context ctx){
        // Only try and stop location updates is the listener has been initialised
        if (listener != null && locationManager != null) {
            // Removing updates needs one of the location permissions. Without one, nothing is
            // reset and the tracker stays marked as started.
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.removeUpdates(listener);
                callback = null;
                started = false;
                fixReported = false;
            }
        }
    }

    /**
     * Start tracking the location updates
     * @param ctx The application context required.
     * @return Returns true if successfully started.
     */
    public synchronized boolean startUpdates(Context ctx, ILocationListener cb){

        // This local hides the field. The field is set only once at least one provider has
        // actually been registered.
        boolean started = false;

        // If already started return true.
        if (this.started){
            // Already running: a caller arriving after the first fix is told at once. Otherwise it
            // replaces any callback still waiting.
            if (cb != null){
                if (fixReported){
                    cb.onLocationServiceLive();
                } else {
                    callback = cb;
                }
            }
            return true;
        }

        try {

            // Get the location manager instance
            locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

            // Only try and start location updates if the required permissions have been granted
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                if (locationManager != null) {

                    // Check the location providers
                    boolean isGPS = false;
                    boolean isNetwork = false;

                    // The network provider needs only coarse permission. GPS is requested below
                    // only when fine permission is granted.
                    if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        // minTime 0 and minDistance 0 ask for every update. Deliveries come on the
                        // main looper.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener, Looper.getMainLooper());
                        isNetwork = true;
                    }

                    // Get the location from GPS if available
                    if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
                        isGPS = true;
                    }

                    // With both providers disabled this stays false, and no callback is kept.
                    started = isNetwork || isGPS;
                    this.started = started;

                    // Set the callback if required
                    if (cb != null && started) {
                        callback = cb;
                    }
                }
            }
        } catch(Exception e){
            // Any failure, including a permission SecurityException, is logged, and the previous
            // started state is returned.
            Log.e(LocationTracker.class.getSimpleName(), e.getMessage());
        }

        return this.started;
    }

    /**
     * Example: the last fix was at t=0 with 10 m accuracy, and a new fix comes at t=5 s with 250
     * m. It is inside the window and 240 m worse, which is over 200, so it is rejected. At 150 m
     * it is accepted only if it comes from the same provider.
     */
    protected boolean isBetterLocation(Location location) {
        if (lastLocation == null) {
            return true;
        }

        long delta = location.getTime() - lastLocation.getTime();
        boolean isSignificantlyNewer; boolean isSignificantlyOlder;
        synchronized (lock) {
            isSignificantlyNewer = delta > timeWindowMs;
            isSignificantlyOlder = delta < -timeWindowMs;
        }
        boolean isNewer = delta > 0;

        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Accuracy is a radius in metres, so larger is worse. The cast truncates, so 10.4 against
        // 10.0 gives 0 and counts as equal.
        int accuracyDelta = (int) (location.getAccuracy() - lastLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        boolean isFromSameProvider = equalsSafe(location.getProvider(), lastLocation.getProvider());

        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Get the latitude of the last location.
     *
     * @return The latitude, or Float.MAX_VALUE if no location is known.
     */
    public double getLatitude(){
        if (lastLocation != null){
            return lastLocation.getLatitude();
        }
        // This value lies outside any valid latitude or longitude, so callers can test for it.
        return Float.MAX_VALUE;
    }

    /**
     * Get the longitude of the last location.
     *
     * @return The longitude, or Float.MAX_VALUE if no location is known.
     */
    public double getLongitude(){
        if (lastLocation != null){
            return lastLocation.getLongitude();
        }
        return Float.MAX_VALUE;
    }

    public long getLastFixTime(){
        if (lastLocation != null){
            return lastLocation.getTime();
        }
        // Long.MIN_VALUE means no fix has been accepted yet.
        return Long.MIN_VALUE;
    }
}
