/*
 * Unchecked argument error for the SDK; both constructors pass straight through to
 * IllegalArgumentException.
 */
package com.drabelio.zeta.a4.errors;

public class SdkArgumentException extends IllegalArgumentException {
    public SdkArgumentException() {
        super();
    }

    public SdkArgumentException(String s) {
        super(s);
    }
}
