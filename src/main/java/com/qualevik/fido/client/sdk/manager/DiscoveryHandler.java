/*
 * Contract for an asynchronous source of authenticators. start begins discovery with an activity
 * and a listener, onResponse feeds it each answer, and the listener hears how discovery ended,
 * tagged with getPriority.
 */
package com.qualevik.fido.client.sdk.manager;

import com.qualevik.fido.client.sdk.uaf.BaseUafActivity;

public interface DiscoveryHandler {

    int getPriority();

    void onResponse(String asmResponse, com.qualevik.fido.client.sdk.core.Error error);

    void start(BaseUafActivity uafActivity, DiscoveryListener listener);

    interface DiscoveryListener {
        void onError(int priority, String message, Throwable error);
    }
}
