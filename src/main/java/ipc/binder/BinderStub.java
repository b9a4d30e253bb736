/*
 * Server-side base for a binder interface. It registers itself under a descriptor and passes
 * incoming calls to onTransactExtra, which subclasses override to handle their codes.
 */
package ipc.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

@SuppressWarnings("unused")
public class BinderStub extends Binder implements IInterface {

    protected BinderStub(String descriptor) {
        super();
        // attachInterface lets queryLocalInterface return this object to callers in the same
        // process.
        attachInterface(this, descriptor);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean flag = false;
        // Codes above 0xFFFFFF lie past LAST_CALL_TRANSACTION and go to Binder's built-in
        // handling; a user code must carry the matching interface token, or enforceInterface
        // throws.
        if (code > 0xFFFFFF) {
            flag = super.onTransact(code, data, reply, flags);
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        return flag || onTransactExtra(code, data, reply, flags);
    }

    protected boolean onTransactExtra(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

}
