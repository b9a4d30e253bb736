/*
 * Binder interface pair for the descriptor "com.google.android.gms.dynamic.IObjectWrapper". The
 * Stub is the local side and the Proxy wraps a remote IBinder, and both pass that descriptor to
 * their base class.
 */
package app.wrapper;

import android.os.IBinder;
import android.os.IInterface;

import ipc.binder.BinderProxy;
import ipc.binder.BinderStub;

public interface ObjectWrapper extends IInterface {
    class ObjectWrapperStub extends BinderStub implements ObjectWrapper {
        public ObjectWrapperStub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        /**
         * A null binder gives null. A binder in this process that implements ObjectWrapper is
         * returned directly, and any other binder is wrapped in a proxy.
         */
        public static ObjectWrapper asInterface(IBinder obj) {
            if (null == obj) {
                return null;
            }

            IInterface iInterface = obj.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (iInterface instanceof ObjectWrapper) {
                return (ObjectWrapper)iInterface;
            } else {
                return new ObjectWrapperProxy(obj);
            }
        }

        public static final class ObjectWrapperProxy extends BinderProxy
                implements ObjectWrapper {
            ObjectWrapperProxy(IBinder remote) {
                super(remote, "com.google.android.gms.dynamic.IObjectWrapper");
            }
        }
    }
}
