package t4;

import android.os.Bundle;

/** Prepares the data captured by an ADoS authenticator for verification on the server. */
public interface Verifier {

    /**
     * @param data      the capture data (e.g. the SRP request)
     * @param extraData a second capture (e.g. the current passcode when re-enrolling), or null
     * @param extensions the authenticator extensions of the operation
     * @param result    the capture result that is sent to the server
     */
    void verify(byte[] data, byte[] extraData, Bundle extensions, Bundle result) throws Exception;
}
