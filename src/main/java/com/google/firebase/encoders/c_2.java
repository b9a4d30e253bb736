/*
 * Chainable interface: each method takes a String name plus a nullable Object, an int or a long,
 * and returns a c_2.
 */
package com.google.firebase.encoders;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface c_2 {
    @NonNull
    c_2 d(@NonNull String str, @Nullable Object obj) throws IOException, EncodingException;

    @NonNull
    c_2 b(@NonNull String str, int i) throws IOException, EncodingException;

    @NonNull
    c_2 a(@NonNull String str, long j) throws IOException, EncodingException;
}
