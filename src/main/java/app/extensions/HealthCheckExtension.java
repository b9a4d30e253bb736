/*
 * When the healthCheck setting is "true", returns a Bundle whose response value is "true" if
 * RootBeer finds no sign of root on the SDK context and "false" if it does; otherwise it returns
 * null. The value is therefore the inverse of isDeviceRooted.
 */
package app.extensions;

import android.os.Bundle;

import com.scottyab.rootbeer.RootBeer;

import app.sdk.SdkState;
import app.uaf.embedded.AuthRequestBase;

public class HealthCheckExtension implements ExtensionProvider {

    ExtensionStore settings;

    public HealthCheckExtension() {
        settings = SdkHolder.getStore();
    }

    @Override
    public Bundle generate(AuthRequestBase context) {
        Bundle healthCheck = null;
        if (Boolean.parseBoolean(settings.getString("com.qualevik.sdk.healthCheck", "false"))) {
            healthCheck = new Bundle();
            healthCheck.putString("com.qualevik.sdk.response.healthCheck", new Boolean(!isDeviceRooted()).toString());
        }
        return healthCheck;
    }

    public boolean isDeviceRooted() {

        RootBeer rootBeer = new RootBeer(SdkState.getInstance().getContext());
        return rootBeer.isRooted();
    }
}
