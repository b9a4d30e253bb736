package com.mitavik.mobile.rtr;

import com.mitavik.mobile.ocr4.DataArray;
import com.mitavik.mobile.ocr4.DataSource;
import com.mitavik.mobile.ocr4.SizedInputStream;

import java.io.IOException;
import java.util.Objects;

final class FileLicense extends License {
    final DataArray _licenseData;

    /**
     * create a fileLicense object
     * @param dataSource
     *      data source to read the license file from
     * @param licenseFileName
     *      name of a license file
     * @throws IOException
     *      see {@link DataSource#getSizedInputStream}
     */
    public FileLicense(DataSource dataSource, String licenseFileName)
            throws IOException {
        SizedInputStream is = dataSource.getSizedInputStream(licenseFileName);
        java.util.Objects.requireNonNull(is, "stream is null.");

        // The bytes are copied into native memory, so the stream can be closed right after.
        _licenseData = new DataArray(is);
        is.close();
    }

    @Override
    public void close() {
        // The native copy lives until close. The stream itself was already closed in the
        // constructor.
        _licenseData.free();
    }

    @Override
    protected DataArray getLicenseData() {
        return _licenseData;
    }
}
