/*
 * Base contract for every UAF operation. Besides extending IUafCancellableClientOperation, it
 * accepts a response message tagged with a request id and reports failures through
 * OperationCallback.
 */
package com.qualevik.fido.client.sdk.manager;

import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;

public interface UafOperation extends IUafCancellableClientOperation {
    void handleResponse(int requestId, String uafMessage, OperationCallback callback);

    interface OperationCallback {
        void onError(com.qualevik.fido.client.sdk.core.Error error);
    }
}
