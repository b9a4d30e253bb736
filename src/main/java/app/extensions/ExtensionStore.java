/*
 * Declares the shared store that extension providers read settings from and that collects
 * generated bundles: string properties, keyed and sub-keyed bundles, extension arrays,
 * authenticator keys and status extensions.
 */
package app.extensions;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Extension;

public interface ExtensionStore {
    void clear();

    void saveBundle(Bundle bundle);

    Extension[] getExtensions();

    String getProperty(String key, String defaultValue);

    void save();

    Bundle getBundleFor(String key, String subKey);

    void storeExtensions(Extension[] extensions);

    Extension[] getExtensionsFor(String key);

    void saveExtensions(Extension[] extensions);

    Bundle putBundle(String key, Bundle bundle);

    Bundle getExtensionBundle(String key);

    void addExtensions(Bundle extensions);

    byte[] getAuthenticatorKey(Authenticator authenticator);

    void storeBundle(String key, String subKey, Bundle bundle);

    void addStatusExtensions(Bundle extensions);

    boolean hasAuthenticator(String id);

    Bundle getBundle(String key);

    String getString(String key, String orDefault);
    /** The request's extra inputs passed on to the authenticator of the given AAID. */
    default Bundle getExtrasBundle(String aaid, Bundle extras) {
        // A null extras gives an empty Bundle; otherwise the result is a new Bundle, so adding
        // entries to it leaves the request's own extras unchanged. This default ignores aaid.
        return extras != null ? new Bundle(extras) : new Bundle();
    }
}
