/*
 * Adds the environment report from EnvironmentChecker to the extension bundle when the envCheck
 * setting in the shared ExtensionStore is enabled.
 */
package app.extensions;

import android.os.Bundle;

import app.uaf.embedded.AuthRequestBase;

import com.qualevik.fido.client.sdk.state.EnvironmentChecker;

public class EnvCheckProvider implements ExtensionProvider {

    ExtensionStore settings;

    public EnvCheckProvider() {
        settings = SdkHolder.getStore();
    }

    @Override
    public Bundle generate(AuthRequestBase authRequestBase) {
        Bundle result = null;
        // parseBoolean yields true only for "true", ignoring case. A missing setting defaults to
        // "false", so the method then returns null.
        if(Boolean.parseBoolean(settings.getString("com.qualevik.sdk.envCheck","false"))){
            result = new Bundle();
            result.putString("com.qualevik.sdk.response.envCheck",EnvironmentChecker.getEnvironment());
        }
        return result;
    }
}
