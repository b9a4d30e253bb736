// Stand-in for the RTR SDK's ocr4.SizedInputStream: part of the vendor's closed imaging engine wrapper, not served by any registry.
package com.mitavik.mobile.ocr4;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * An input stream whose total size is known in advance.
 */
public class SizedInputStream extends FilterInputStream {
    private final long size;

    public SizedInputStream(InputStream in, long size) {
        super(in);
        this.size = size;
    }

    public long getSize() {
        return size;
    }
}
