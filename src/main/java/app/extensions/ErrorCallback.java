/*
 * Completion callback; ExtensionManager calls onError with null on success.
 */
package app.extensions;

public interface ErrorCallback {
    void onError(Exception e);
}
