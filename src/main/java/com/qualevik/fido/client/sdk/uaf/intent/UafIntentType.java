package com.qualevik.fido.client.sdk.uaf.intent;

/** Values of the "UAFIntentType" extra of FIDO UAF client intents (UAF Client API, Android intent binding). */
public enum UafIntentType {
    DISCOVER, DISCOVER_RESULT, CHECK_POLICY, CHECK_POLICY_RESULT, UAF_OPERATION, UAF_OPERATION_RESULT,
    UAF_OPERATION_COMPLETION_STATUS;

    // Caller names
    public static final UafIntentType Discover = DISCOVER;
    public static final UafIntentType CheckPolicy = CHECK_POLICY;
    public static final UafIntentType UafOperation = UAF_OPERATION;
}
