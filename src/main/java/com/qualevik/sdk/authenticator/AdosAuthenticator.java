package com.qualevik.sdk.authenticator;

import android.os.Bundle;

/** An authenticator whose capture data is verified by the ADoS server. */
public interface AdosAuthenticator extends Authenticator {

    /** Captures the user again with the parameters of the server's recapture request. */
    void recapture(Bundle params) throws Exception;
}
