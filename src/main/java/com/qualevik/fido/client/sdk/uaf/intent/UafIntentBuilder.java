package com.qualevik.fido.client.sdk.uaf.intent;

import android.content.Intent;

import com.google.gson.JsonObject;

/** Builds the FIDO UAF client intents that carry a UAF message. */
public final class UafIntentBuilder {
    public static final String EXTRA_RESPONSE_CODE = "responseCode";
    public static final String EXTRA_ORIGIN = "origin";

    private UafIntentBuilder() {
    }

    /**
     * A UAF_OPERATION_COMPLETION_STATUS intent: tells a UAF client how the server took the response it built.
     *
     * @param uafResponse the UAF protocol message the server processed.
     * @param responseCode the server's result code.
     * @param origin the caller's origin, or null.
     */
    public static Intent createNotifyIntent(String uafResponse, short responseCode, String origin) {
        Intent intent = DiscoverIntentFactory.create(UafIntentType.UAF_OPERATION_COMPLETION_STATUS);
        JsonObject message = new JsonObject();
        message.addProperty("uafProtocolMessage", uafResponse);
        intent.putExtra(DiscoverIntentFactory.EXTRA_MESSAGE, message.toString());
        intent.putExtra(EXTRA_RESPONSE_CODE, responseCode);
        if (origin != null) {
            intent.putExtra(EXTRA_ORIGIN, origin);
        }
        return intent;
    }
}
