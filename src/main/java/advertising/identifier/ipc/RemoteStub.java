package advertising.identifier.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Base class for binder stub classes, representing the remote service. Stub class accepts the
 * client requests and represents the remote service. Clients interact with the Proxy class, which
 * communicates with the remote Stub class.
 */
public class RemoteStub extends Binder implements IInterface {

    /**
     * The stub is itself the binder, so handing it out exposes this local object directly.
     */
    @Override
    public IBinder asBinder() {
        return this;
    }
}
