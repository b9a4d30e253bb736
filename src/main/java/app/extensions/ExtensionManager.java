package app.extensions;

import android.os.AsyncTask;
import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Extension;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;
import app.uaf.embedded.AuthRequest;
import app.uaf.embedded.AuthRequestBase;

/**
 * Runs the synchronous providers on an AsyncTask, then the generators one at a time, adding every
 * bundle to the shared store. currentGeneratorIndex is shared, so only one run may be in flight; a
 * second run would reset it.
 */
public class ExtensionManager implements StatusExtensionProvider {

    // Providers run synchronously on a background thread
    private List<ExtensionProvider> extensionProviders;

    // Ability to asynchronously generate additional extensions from the device
    private List<ExtensionGenerator> extensionGenerators;

    // Providers of status extensions
    private List<com.qualevik.fido.client.sdk.state.StatusBundleProvider> statusExtensionProviders;

    // A shared store of extensions.
    private ExtensionStore settings;

    // Current index of the extension generators (as we execute extension generation asynchronously)
    private int currentGeneratorIndex;

    /**
     * Providers run in doInBackground. handleResult runs in onPostExecute, so the generator chain
     * starts on the main thread.
     */
    private class GenerateExtensionsTask extends AsyncTask<Void, Void, Exception>
    {
        private final AuthRequestBase request;
        private final ErrorCallback callback;

        GenerateExtensionsTask(AuthRequestBase request,
                                      ErrorCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        // Gather synchronous extensions
        protected Exception generateAll(Void... unused) {

            if (extensionProviders != null) {
                for (ExtensionProvider provider : extensionProviders) {
                    try {
                        Logger2.debug("Attempt to generate extensions using: " + provider.getClass().getName());
                        Bundle extensionsBundle = provider.generate(request);
                        // Disabled providers return null, and that null is passed to the store as
                        // is.
                        settings.addExtensions(extensionsBundle);
                    } catch (com.qualevik.fido.client.sdk.extensions.ExtensionException criticalError) {
                        // Indicate critical failure and abort generation
                        Logger2.error("Critical failure to generate extensions using " + provider.getClass().getName());
                        // This stops the remaining providers and skips all generators.
                        return criticalError;
                    } catch (Exception e) {
                        // Log and continue
                        Logger2.error("Failed to generate extensions using " + provider.getClass().getName());
                        Logger2.error(Logger2.getStackTrace(e));
                    }
                }
            }
            return null;
        }

        protected void handleResult(Exception error) {
            // Propagate critical result to callback
            if (error != null) {
                // Abort generation and handle error
                callback.onError(error);
                return;
            }

            // We will now asynchronously gather other extensions. One at a time.
            if (extensionGenerators != null && extensionGenerators.size() > 0) {
                // The index is reset on each run before the chain starts.
                currentGeneratorIndex = 0;
                runGenerator(request, callback);
            } else {
                // No async generators.
                settings.clear();
                // A null error means success and is reported only after the store is cleared.
                callback.onError(null);
            }

        }

        @Override
        protected Exception doInBackground(Void... unused) {
            return generateAll(unused);
        }

        @Override
        protected void onCancelled() {
            // Cancellation is reported as a non-null error. AsyncTask does not call onPostExecute
            // for a cancelled task.
            callback.onError(new RuntimeException("Generate extensions task cancelled."));
        }

        @Override
        protected void onPostExecute(Exception error) {
            handleResult(error);
        }

    }

    private void runGenerator(final AuthRequestBase request,
                              final ErrorCallback callback) {

        Logger2.debug("Attempt to generate extensions using: " +
                extensionGenerators.get(currentGeneratorIndex).getClass().getName());

        // Each generator must call back exactly once. The next generator starts only from that
        // callback, so a missing call stalls the run and a second call advances the index twice.
        extensionGenerators.get(currentGeneratorIndex).generate(request, new ExtensionListener() {
            @Override
            public void onError(Exception exception) {
                // Propagate critical failure
                if (exception instanceof com.qualevik.fido.client.sdk.extensions.ExtensionException) {
                    // A critical failure ends the chain without clearing the store.
                    Logger2.error("Critical failure to generate extensions using " + extensionGenerators.get(currentGeneratorIndex).getClass().getName());
                    callback.onError(exception);
                } else {
                    Logger2.error("Failed to generate extensions using " + extensionGenerators.get(currentGeneratorIndex).getClass().getName());
                    Logger2.error(Logger2.getStackTrace(exception));
                    advanceGenerator(request, callback);
                }
            }

            @Override
            public void onSuccess(Bundle extensions) {
                settings.addExtensions(extensions);
                advanceGenerator(request, callback);
            }
        });
    }

    private void advanceGenerator(AuthRequestBase request, ErrorCallback callback) {
        ++currentGeneratorIndex;
        // This equality test relies on the index rising by exactly one per callback.
        if (currentGeneratorIndex == extensionGenerators.size()) {
            // All generators have run
            settings.clear();
            callback.onError(null);
        } else {
            // Iterate all the signal generators.
            runGenerator(request, callback);
        }
    }

    @Override
    public void generateStatusExtensions(AuthRequest requestContext) {
        // Unlike generateExtensions, this runs on the caller's thread. It rethrows the unchecked
        // ExtensionException, and later providers do not run.
        if (statusExtensionProviders != null) {
            for (com.qualevik.fido.client.sdk.state.StatusBundleProvider provider : statusExtensionProviders) {
                try {
                    Logger2.debug("Attempt to generate status extensions using " + provider.getClass().getName());
                    Bundle extension = provider.provideStatus(requestContext);
                    settings.addStatusExtensions(extension);
                }
                catch (com.qualevik.fido.client.sdk.extensions.ExtensionException criticalError) {
                    Logger2.error("Critical failure to generate status extensions using " + provider.getClass().getName());
                    // Propagate the critical failure
                    throw criticalError;
                }
                catch (Exception ex) {
                    // Log and continue
                    Logger2.error("Failed to generate status extensions using " + provider.getClass().getName());
                    Logger2.error(Logger2.getStackTrace(ex));
                }
            }
        }
    }

    /**
     * Filters a set of extensions, removing the system extensions
     * (those whose id starts with "com.qualevik").
     *
     * @param extensions    Set of extensions which can contain both system and application extensions.
     * @return  Set of extensions which contains only application extensions, or null when none remain.
     */

    @Override
    public Extension[] filterExtensions(Extension[] extensions) {

        if (extensions == null)
            return null;

        // Remove any system extensions.
        List<Extension> extList = new ArrayList<>();
        for(Extension ext : extensions) {
            // The prefix test is case-sensitive. For example "com.qualevik.sdk.location" is
            // removed and "com.example.x" is kept.
            if (!ext.id.startsWith("com.qualevik"))
                extList.add(ext);
        }
        // An empty result becomes null rather than an empty array, which matches the null input
        // case.
        if (extList.size() == 0) {
            return null;
        }
        else {
            extensions = extList.toArray(new Extension[extList.size()]);
            return extensions;
        }
    }

    /**
     * Generate extensions to be included with the FIDO request.
     *
     * @param request Request for which we are generating extensions.
     * @param cb Callback to be notified of completion.
     */

    @Override
    public void generateExtensions(AuthRequestBase request,
                                   ErrorCallback cb) {
        // Execute this on another thread.
        new GenerateExtensionsTask(request, cb).execute();
    }

    /**
     * Must be set before either generate method runs, since both write to it without a null check.
     */
    public void setSettings(ExtensionStore settings) {
        this.settings = settings;
    }

    public void setStatusExtensionProviders(List<com.qualevik.fido.client.sdk.state.StatusBundleProvider> statusExtensionProviders) {
        this.statusExtensionProviders = statusExtensionProviders;
    }

    public void setExtensionProviders(List<ExtensionProvider> extensionProviders) {
        this.extensionProviders = extensionProviders;
    }

    public void setExtensionGenerators(List<ExtensionGenerator> extensionGenerators) {
        this.extensionGenerators = extensionGenerators;
    }
}
