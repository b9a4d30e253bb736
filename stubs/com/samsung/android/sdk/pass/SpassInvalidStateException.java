// Stand-in for Samsung Pass (com.samsung.android.sdk.pass.SpassInvalidStateException): the SDK is not in any registry.
package com.samsung.android.sdk.pass;

public class SpassInvalidStateException extends IllegalStateException {

    public SpassInvalidStateException(String message) {
        super(message);
    }
}
