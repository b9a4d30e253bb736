/*
 * Declares the two ways to run discovery: startDiscovery reports through a callback, while
 * discover returns the data or throws.
 */
package app.discovery;

import com.qualevik.fido.client.sdk.core.IUafDiscoverCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.DiscoveryData;

/**
 * This interface models Discovery
 * <p/>
 */
public interface DiscoveryOperation {
    void startDiscovery(IUafDiscoverCallback discoverCallback);

    DiscoveryData discover() throws UafProcessingException;
}
