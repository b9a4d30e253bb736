/*
 * Declares two methods: a takes an object and a Writer, and b takes an object and returns a
 * non-null String.
 */
package com.google.firebase.encoders;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.Writer;

public interface a_2 {
    void a(@NonNull Object obj, @NonNull Writer writer) throws IOException, EncodingException;

    @NonNull
    String b(@NonNull Object obj) throws EncodingException;
}
