package app.extensions;

import app.uaf.embedded.AuthRequestBase;

/**
 * Generates extensions asynchronously.
 */
public interface ExtensionGenerator {
    /**
     * Generate extensions.
     *
     * @param context   Context of authentication request.
     * @param listener  Asynchronous callback receiving the generated extension.
     */

    void generate(AuthRequestBase context, ExtensionListener listener);

}
