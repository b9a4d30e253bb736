/*
 * Client-side binder proxy for the advertising ID service. Each call sends a request carrying the
 * interface token under a fixed transaction code (1 for the ID string, 2 for the tracking flag)
 * and reads the reply.
 */
package advertising.identifier.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdServiceProxy extends RemoteProxyBase implements AdvertisingIdService {

    AdvertisingIdServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel response = transact(1, newRequestParcel());
        String advertisingId = response.readString();
        // transact recycles the request but hands back the reply, so the reply is recycled here
        // after it has been read.
        response.recycle();
        return advertisingId;
    }

    @Override
    public final boolean isTrackingLimited(boolean truth) throws RemoteException {
        Parcel request = newRequestParcel();
        ParcelHelper.writeBoolean(request, true);
        Parcel response = transact(2, request);
        boolean limited = ParcelHelper.readBoolean(response);
        response.recycle();

        return limited;
    }
}
