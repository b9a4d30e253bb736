/*
 * Contract for a component that initialises authenticators from a Bundle and a config, reports the
 * outcome through a callback, and says whether it has done so.
 */
package com.qualevik.fido.client.sdk.init;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.sdk.authenticator.AuthenticatorConfig;

public interface AuthenticatorInitialiser {
    void initialise(Bundle context, AuthenticatorConfig config, IUafInitialiseCallback callback);

    boolean isInitialised();
}
