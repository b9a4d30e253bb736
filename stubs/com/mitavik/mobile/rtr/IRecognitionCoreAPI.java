// Stand-in for the RTR SDK's recognition core API: part of the vendor's closed engine API, not served by any registry.
package com.mitavik.mobile.rtr;

/**
 * Recognition core API (not provided by the MI library: {@link Engine#createRecognitionCoreAPI} returns null).
 */
public interface IRecognitionCoreAPI extends AutoCloseable {
    @Override
    void close();
}
