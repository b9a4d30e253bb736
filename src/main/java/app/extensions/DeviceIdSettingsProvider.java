/*
 * Supplies the device identifier as ANDROID_ID, read from secure settings through the context's
 * content resolver.
 */
package app.extensions;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdSettingsProvider implements DeviceIdProvider {

    @Override
    public String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
