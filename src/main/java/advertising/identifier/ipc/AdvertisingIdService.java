package advertising.identifier.ipc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Representation of the {@code com.google.android.gms.ads.identifier.internal.IAdvertisingIdService} interface.
 */
public interface AdvertisingIdService extends IInterface {

    /**
     * Get the advertising ID as a {@link String}.
     *
     * @return advertising ID
     * @throws RemoteException if an error occurred in the remote call
     */
    String getId() throws RemoteException;

    /**
     * Get value if the limit ad tracking is enabled.
     *
     * @param truth  flag argument of the remote call
     * @return true if limit ad tracking is enabled, false otherwise
     * @throws RemoteException if an error occurred in the remote call
     */
    boolean isTrackingLimited(boolean truth) throws RemoteException;
}
