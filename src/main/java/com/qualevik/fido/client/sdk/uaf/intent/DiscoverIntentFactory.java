package com.qualevik.fido.client.sdk.uaf.intent;

import android.content.Intent;

/** Builds the FIDO UAF client intents. */
public final class DiscoverIntentFactory {
    public static final String ACTION_FIDO_OPERATION = "org.fidoalliance.intent.FIDO_OPERATION";
    public static final String MIME_UAF_CLIENT = "application/fido.uaf_client+json";
    public static final String MIME_UAF_ASM = "application/fido.uaf_asm+json";
    public static final String EXTRA_UAF_INTENT_TYPE = "UAFIntentType";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_DISCOVERY_DATA = "discoveryData";

    private DiscoverIntentFactory() {
    }

    /** A DISCOVER intent for a UAF client. */
    public static Intent create() {
        return create(UafIntentType.DISCOVER);
    }

    /** A UAF client intent of the given type (message set by the caller). */
    public static Intent create(UafIntentType type) {
        Intent intent = new Intent(ACTION_FIDO_OPERATION);
        intent.setType(MIME_UAF_CLIENT);
        intent.putExtra(EXTRA_UAF_INTENT_TYPE, type.name());
        return intent;
    }
}
