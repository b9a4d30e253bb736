/*
 * Adapts an Android AssetManager to the DataSource contract by opening an asset by path and
 * wrapping it in a SizedInputStream.
 */
package com.mitavik.mobile.ocr4;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.Objects;

/**
 * wraparound of AssetManager
 */
public final class AssetDataSource extends DataSource {
    private final AssetManager _assetManager;

    /**
     * AssetDataSource constructor
     * @param assetManager
     *      wrapped AssetManager
     * @throws NullPointerException
     *      assetManager must not be null
     */
    public AssetDataSource(AssetManager assetManager) throws NullPointerException {
        // The null check comes before the assignment, so a bad argument fails here rather than on
        // the first open.
        java.util.Objects.requireNonNull(assetManager, "assetManager is null.");
        _assetManager = assetManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SizedInputStream getSizedInputStream(String path) throws IOException {
        AssetManager.AssetInputStream stream = (AssetManager.AssetInputStream) _assetManager.open(path);
        // The size is taken from available() right after opening, before any byte is read.
        return new SizedInputStream(stream, stream.available());
    }
}
