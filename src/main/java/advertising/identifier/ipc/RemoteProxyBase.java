package advertising.identifier.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for Proxy classes. A Proxy is the client-side implementation of a remote service
 * interface, used to invoke methods on remote stubs. It is implemented as a wrapper around the
 * {@link IBinder} of the remote object.
 */
public class RemoteProxyBase implements IInterface {

    private final IBinder binder;

    private final String descriptor;

    /**
     * Binder service proxy.
     *
     * @param binder binder instance
     * @param descriptor service descriptor string
     */
    protected RemoteProxyBase(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    /**
     * Create a request {@link Parcel}.
     *
     * @return Parcel instance
     */
    protected final Parcel newRequestParcel() {
        Parcel data = Parcel.obtain();
        // The interface token must come first so the receiving stub can check that the request
        // targets this descriptor.
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    /**
     * Send service request with provided parcel data containing the request info.
     *
     * @param requestCode request code
     * @param parcel {@link Parcel} request object containing data objects
     * @return {@link Parcel} object containing the service response
     * @throws RemoteException if an error occurred in the remote call
     */
    protected final Parcel transact(int requestCode, Parcel parcel) throws RemoteException {
        // On success the caller owns the returned response parcel and must recycle it. The request
        // parcel is always recycled here.
        Parcel response = Parcel.obtain();
        try {
            // Flag 0 makes a blocking two-way call that waits for the reply.
            this.binder.transact(requestCode, parcel, response, 0);
            // Rethrows any exception the remote side wrote into the reply, before any result is
            // read.
            response.readException();
        } catch (RuntimeException exception) {
            response.recycle();
            throw exception;
        } finally {
            parcel.recycle();
        }

        return response;
    }
}
