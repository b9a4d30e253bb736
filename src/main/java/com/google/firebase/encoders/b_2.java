/*
 * Single-method interface taking a nullable object and a non-null object; it may throw
 * EncodingException or IOException.
 */
package com.google.firebase.encoders;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface b_2<T> {
    void a(@Nullable Object obj, @NonNull Object obj2) throws EncodingException, IOException;
}
