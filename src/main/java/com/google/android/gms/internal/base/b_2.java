/*
 * Registers itself as a Binder under the given descriptor and routes incoming transactions to f0.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class b_2 extends Binder implements IInterface {
    protected b_2(String str) {
        attachInterface(this, str);
    }

    public IBinder asBinder() {
        return this;
    }

    protected boolean f0(int i, Parcel data, Parcel reply, int flags) throws RemoteException {
        throw null;
    }

    public boolean onTransact(int i, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean z = false;
        // Codes above the user range are handled by the framework
        if (i > 16777215) {
            z = super.onTransact(i, data, reply, flags);
        } else {
            // For codes within the user range, the caller's interface token must match;
            // enforceInterface throws a SecurityException otherwise. z then stays false, so f0
            // receives the call.
            data.enforceInterface(getInterfaceDescriptor());
        }
        if (z) {
            return true;
        }
        // Reached for every user-range code and for any framework code that super.onTransact did
        // not handle.
        return f0(i, data, reply, flags);
    }
}
