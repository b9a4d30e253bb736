/*
 * Client-side base for a binder interface. A subclass builds a request with obtainParcel, fills in
 * its arguments and sends it with transact, which returns the reply for reading.
 */
package ipc.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

@SuppressWarnings("unused")
public class BinderProxy implements IInterface {

    @Override
    public IBinder asBinder() {
        return binder;
    }

    private final IBinder binder;
    private final String descriptor;

    protected BinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    protected final Parcel obtainParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    protected final Parcel transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flag 0 makes this a blocking call; readException rethrows any exception the remote
            // side wrote into reply.
            binder.transact(code, data, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            // data is recycled on every path, so callers must not touch it afterwards; the
            // returned reply is theirs to recycle.
            data.recycle();
        }
        return reply;
    }

}
