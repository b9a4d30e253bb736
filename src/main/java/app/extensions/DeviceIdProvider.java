/*
 * Abstracts how a device identifier string is obtained from a Context.
 */
package app.extensions;

import android.content.Context;

public interface DeviceIdProvider {

    public String getDeviceId(Context context);

}
