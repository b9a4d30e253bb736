package app.extensions;

import com.qualevik.fido.client.sdk.model.Extension;

import app.uaf.embedded.AuthRequest;
import app.uaf.embedded.AuthRequestBase;

/**
 * Implemented by ExtensionManager. Status generation is synchronous and throws ExtensionException.
 * generateExtensions reports through cb, where null means success.
 */
public interface StatusExtensionProvider {
    /**
     * Generate status extensions for the request.
     *
     * @param requestContext Context of authentication request.
     */

    void generateStatusExtensions(AuthRequest requestContext);

    /**
     * Filters a set of extensions, removing the system extensions.
     *
     * @param extensions    Set of extensions which can contain both system and application extensions.
     * @return  Set of extensions which contains only application extensions, or null when none remain.
     */
    Extension[] filterExtensions(Extension[] extensions);

    /**
     * Generate extensions to be included with the FIDO request.
     *
     * @param request Request for which we are generating extensions.
     * @param cb Callback to be notified of completion.
     */
    void generateExtensions(AuthRequestBase request, ErrorCallback cb);
}
