/*
 * Chainable interface whose methods take a nullable String or a boolean and return an e_2, so
 * calls can be strung together.
 */
package com.google.firebase.encoders;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface e_2 {
    @NonNull
    e_2 add(@Nullable String str) throws IOException, EncodingException;

    @NonNull
    e_2 c(boolean z) throws IOException, EncodingException;
}
