package com.mitavik.mobile.ocr4;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Abstract class for defining the data source
 */
public abstract class DataSource {
    /**
     * Implementations open the named resource and report its total byte size together with the
     * stream.
     */
    public abstract SizedInputStream getSizedInputStream(String path) throws IOException;

    /**
     * returns file existence status
     * @param dataFileName
     * file name with known size
     * @return file existence status
     * @throws NullPointerException
     * dataFileName must not be null
     */
    public final boolean fileExists(String dataFileName) throws NullPointerException {
        Objects.requireNonNull(dataFileName, "dataFileName is null.");
        InputStream inputStream = null;
        // Any failure to open, checked or unchecked, counts as "does not exist". The stream is
        // opened only for the test and closed at once, and close errors are ignored.
        try {
            inputStream = getSizedInputStream(dataFileName);
        } catch(Exception e) {
        } finally {
            if(null != inputStream) {
                try {
                    inputStream.close();
                } catch(IOException e) {
                }
            }
        }
        return null != inputStream;
    }
}
