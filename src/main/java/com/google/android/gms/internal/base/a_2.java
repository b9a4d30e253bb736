/*
 * Wraps a remote IBinder and its interface descriptor as a proxy. a() returns a Parcel already
 * stamped with the descriptor token, the caller writes its arguments into it, and e() sends it as
 * transaction i.
 */
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class a_2 implements IInterface {
    private final IBinder a;
    private final String b;

    protected a_2(IBinder iBinder, String str) {
        this.a = iBinder;
        this.b = str;
    }

    protected final Parcel a() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.b);
        return obtain;
    }

    public IBinder asBinder() {
        return this.a;
    }

    /**
     * Runs a synchronous transact (flags 0) and rethrows any exception the remote side wrote. Both
     * parcels are recycled in finally, so the caller's parcel is invalid afterwards.
     */
    protected final void e(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.a.transact(i, parcel, obtain, 0);
            obtain.readException();
        } finally {
            parcel.recycle();
            obtain.recycle();
        }
    }
}
