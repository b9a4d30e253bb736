package advertising.identifier.ipc;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Abstract stub for the advertising ID service. Its static helper turns any binder into the
 * interface.
 */
public abstract class AdvertisingIdServiceStub extends RemoteStub implements AdvertisingIdService {

    /**
     * Get the service interface for a binder, creating a proxy when the binder is not local.
     *
     * @param binder reference to the remote service
     * @return instance to interact with {@link AdvertisingIdService}, or null if binder is null
     */
    public static AdvertisingIdService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }

        IInterface iInterface = binder.queryLocalInterface(
                "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        // A binder living in the same process hands back its own implementation, so calls go
        // straight to it without parceling.
        if (iInterface instanceof AdvertisingIdService) {
            return (AdvertisingIdService) iInterface;
        }

        return new AdvertisingIdServiceProxy(binder);
    }
}
