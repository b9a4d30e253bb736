/*
 * Holds the two action strings used for the callback and received-intent actions.
 */
package com.drabelio.zeta.util;

public class CallbackActions {
    public static final String ACTION_CALLBACK = "com.drabelio.mobile.security.bio.action.callback";
    public static final String ACTION_INTENT_REV = "com.drabelio.mobile.security.bio.action.intent.rev";
}
