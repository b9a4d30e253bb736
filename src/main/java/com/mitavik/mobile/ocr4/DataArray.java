package com.mitavik.mobile.ocr4;

import android.util.Log;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Objects;

/**
 * A data array object is used to load data from data source
 */
public final class DataArray {
    @Keep
    private final long pointerToNativeArray;
    @Keep
    private int size;

    private static final String TAG = "DataArray";
    /**
     * This 64 KiB chunk buffer is static and shared by every DataArray, so two transfers must
     * never run at the same time on different threads.
     */
    private static byte[] readBuffer = new byte[65536];

    /**
     * create an empty data array object
     */
    public DataArray() {
        pointerToNativeArray = 0;
        size = 0;
    }

    /**
     * buffered transfer data to native layer with optimal chunk size
     * @param data
     * data to transfer
     * @throws IOException
     *      see {@link java.io.InputStream#read(byte[], int, int)}.
     */
    private void transfer(SizedInputStream data)
            throws IOException {
        // Copies size bytes in chunks of at most 65536. For example, a size of 150000 goes as
        // chunks of 65536, 65536 and 18928.
        for (int offset = 0; offset < size; ) {
            int length = Math.min(readBuffer.length, size - offset);
            data.read(readBuffer, 0, length);
            pushChunk(readBuffer, length);
            offset += length;
        }
    }

    /**
     * get a pointer to the managed data array in native code
     */
    @Keep
    public long getPointerToNativeArray() {
        return pointerToNativeArray;
    }

    /**
     * loads data from data source
     * @param s
     * InputStream with known size
     * @throws IOException
     * see {@link DataSource#getSizedInputStream(String)}
     * @throws OutOfMemoryError
     * see allocate phase in native code
     */
    public void setData(SizedInputStream s) throws IOException {
        Objects.requireNonNull(s, "data is null.");

        if (pointerToNativeArray != 0) {
            // in case of reusing existing object we have to free used memory
            free();
        }

        // An Error thrown by create is logged and swallowed. Both that case and a false result
        // surface as OutOfMemoryError below.
        boolean isAllocated = false;
        try {
            // see "allocate" phase of member initialization
            isAllocated = create((int)s.getSize());
        } catch (Error e) {
            Log.e(TAG, e.toString());
        }
        if (!isAllocated) {
            throw new OutOfMemoryError();
        }

        // second stage of two-phase member initialization
        size = (int)s.getSize();

        // size must already be set here, since the transfer loop reads it as the byte count.
        transfer(s);
    }

    /**
     * size of data array
     */
    public int size() {
        return size;
    }

    /**
     * create a data array object
     * @param s
     * InputStream with known size
     * @throws IOException
     * see {@link DataSource#getSizedInputStream(String)}
     * @throws OutOfMemoryError
     * see allocate phase in native code
     */
    public DataArray(SizedInputStream s) throws IOException {
        // first stage of two-phase member initialization
        // allocating phase
        pointerToNativeArray = 0;
        size = 0;

        // constructor can return invalid class state,
        // so we have to catch exception, free memory and rethrow exception higher
        try {
            setData(s);
        }
        catch (Exception e) {
            // first stage of two-phase member initialization
            // destroying phase
            if (pointerToNativeArray != 0) {
                free();
            }
            throw e;
        }
    }

    /**
     * free memory occupied in native layer
     */
    public native void free();

    /**
     * create a data array via JNI
     * @param length
     * array length in bytes
     * @return
     * result of creating
     */
    private native boolean create(int length);

    /**
     * transfers data via JNI
     * @param buffer
     * buffer to transfer
     * @param length
     * buffer length
     */
    private native void pushChunk(byte[] buffer, int length);
}
