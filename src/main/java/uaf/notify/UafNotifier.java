/*
 * Entry points that pass a server's UAF response and status code back to the client; the callback
 * type sets which extra results come back.
 */
package uaf.notify;

import com.qualevik.fido.client.sdk.core.INotifyResultCallback;
import com.qualevik.fido.client.sdk.core.INotifyUafResultCallback;

public interface UafNotifier {
    void notifyResult(String uafResponse, short status, INotifyResultCallback callback);

    void notifyUafResult(String uafResponse, short status, INotifyUafResultCallback callback);
}
