/*
 * Eager singleton holding one ExtensionStore, which providers fetch through getStore so that they
 * all share the same settings. configure saves the store, saves the current SdkState bundle into
 * it, then stores the registration extensions, in that order.
 */
package app.extensions;

import app.sdk.SdkState;

import com.qualevik.fido.client.sdk.model.Extension;

public class SdkHolder {

    private static SdkHolder instance = new SdkHolder();
    private ExtensionStore store;

    private SdkHolder(){
        store = new com.qualevik.fido.client.sdk.extensions.ExtensionStore();
    }

    public static ExtensionStore getStore(){
        return instance.store;
    }

    public static void configure(Extension[] regExtensions){
        SdkHolder.getStore().save();
        SdkHolder.getStore().saveBundle(SdkState.getInstance().getBundle());
        SdkHolder.getStore().storeExtensions(regExtensions);
    }
}
