package app.extensions;

import android.os.Bundle;

import app.uaf.embedded.AuthRequestBase;

/**
 * Interface for synchronous generation of extensions.
 */
public interface ExtensionProvider {
    /**
     * Return null when there is nothing to add. An ExtensionException aborts generation, and other
     * exceptions are logged and skipped.
     */
    Bundle generate(AuthRequestBase authRequestBase);
}
