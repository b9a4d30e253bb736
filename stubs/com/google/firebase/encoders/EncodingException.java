// Stand-in for com.google.firebase.encoders.EncodingException (com.google.firebase:firebase-encoders): the artifact is
// not on the build's classpath; drop this file if the lead adds firebase-encoders.
package com.google.firebase.encoders;

import androidx.annotation.NonNull;

/** Thrown when a value cannot be encoded. */
public final class EncodingException extends Exception {

    public EncodingException(@NonNull String message) {
        super(message);
    }

    public EncodingException(@NonNull String message, @NonNull Exception cause) {
        super(message, cause);
    }
}
