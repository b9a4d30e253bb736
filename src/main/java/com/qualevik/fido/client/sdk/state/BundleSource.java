package com.qualevik.fido.client.sdk.state;

import android.os.Bundle;

/**
 * Source of a bundle.
 */
public interface BundleSource {
    /**
     * Returns the bundle.
     * @return  the bundle.
     */
    public Bundle getBundle();
}
