package policy;

import app.extensions.ExtensionStore;

/** Whether the personal data in the extensions is sent encrypted. */
public final class PiiPolicy {

    private PiiPolicy() {
    }

    /** PII is encrypted once the ADoS data-encryption certificate chain has been supplied to the store. */
    public static boolean isEnabledFor(ExtensionStore store) {
        return store != null && store.getString("com.qualevik.sdk.ados.decChain", null) != null;
    }
}
