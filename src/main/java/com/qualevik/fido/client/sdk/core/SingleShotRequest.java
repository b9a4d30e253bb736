package com.qualevik.fido.client.sdk.core;

/**
 * A UAF request built on the device (no server round trip), wrapping an offline request.
 */
public abstract class SingleShotRequest<T extends OfflineRequest<?>> {
    private T offlineRequest;

    protected void setOfflineRequest(T request) {
        this.offlineRequest = request;
    }

    protected T getOfflineRequest() {
        return offlineRequest;
    }

    public SingleShotRequest<T> addExtension(String id, String data) {
        offlineRequest.addExtension(id, data);
        return this;
    }

    public SingleShotRequest<T> addExtension(String id, String data, boolean failIfUnknown) {
        offlineRequest.addExtension(id, data, failIfUnknown);
        return this;
    }

    /** The UAF request message (JSON). */
    @Override
    public String toString() {
        return offlineRequest.toString();
    }
}
