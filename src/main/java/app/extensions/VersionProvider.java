/*
 * Adds a fixed SDK version string under a single key, returning a new bundle on each call whatever
 * the request.
 */
package app.extensions;

import android.os.Bundle;

import app.uaf.embedded.AuthRequestBase;

public class VersionProvider implements ExtensionProvider {

    @Override
    public Bundle generate(AuthRequestBase authRequest) {
        Bundle b = new Bundle();
        b.putString("com.qualevik.sdk.version","2.5.0.61");
        return b;
    }
}
