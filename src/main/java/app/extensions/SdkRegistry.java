/*
 * Builds, once at class load, the ExtensionManager that getSdk hands out as the
 * StatusExtensionProvider. It registers three lists: providers that each return a bundle directly
 * for a request, generators that answer through a listener, and status bundle providers. It also
 * gets the shared store from SdkHolder as its settings.
 */
package app.extensions;

import app.ados.AdosDecryptor;
import app.sysadex.OtpKeyBundleProvider;
import app.sysadex.OtpPolicyStorer;

import com.qualevik.fido.client.sdk.dereg.ExtensionDeregistration;
import com.qualevik.fido.client.sdk.state.AuthenticatorStatusProvider;
import com.qualevik.fido.client.sdk.state.ForceUnlockHandler;
import com.qualevik.fido.client.sdk.state.ReenrolExtensionProcessor;
import com.qualevik.fido.client.sdk.state.ReenrolHandler;
import com.qualevik.fido.client.sdk.state.StatusBundleProvider;
import com.qualevik.fido.client.sdk.state.UnlockExtensionProcessor;

import java.util.ArrayList;
import java.util.List;

public class SdkRegistry {

    private static SdkRegistry instance = new SdkRegistry();
    private StatusExtensionProvider sdk;

    private SdkRegistry(){

        ExtensionManager em = new ExtensionManager();

        List<ExtensionProvider> providers = new ArrayList<>();
        providers.add(new AdosDecryptor());
        providers.add(new OtpPolicyStorer());
        providers.add(new OtpKeyBundleProvider());
        providers.add(new LocationExtension());
        providers.add(new HealthCheckExtension());
        providers.add(new EnvCheckProvider());

        // This is the only processor set up beyond construction: its force-unlock flag is switched
        // on before it is added.
        UnlockExtensionProcessor forceUnlockProcessor = new UnlockExtensionProcessor();
        forceUnlockProcessor.setForceUnlock(true);
        providers.add(forceUnlockProcessor);

        providers.add(new ReenrolExtensionProcessor());
        providers.add(new DeviceInfoExtension());
        providers.add(new ExtendedDeviceInfoExtension());
        providers.add(new AuthenticatorMetadataExtension());
        providers.add(new VersionProvider());

        List<ExtensionGenerator> generators = new ArrayList<>();
        // Generators sit in a separate list because, like SafetyNetAttestation, they report
        // through a listener rather than a return value.
        generators.add(new ExtensionDeregistration());
        generators.add(new SafetyNetAttestation());

        List<StatusBundleProvider> statusProvider = new ArrayList<>();
        statusProvider.add(new ReenrolHandler());
        statusProvider.add(new ForceUnlockHandler());
        statusProvider.add(new AuthenticatorStatusProvider());

        em.setExtensionProviders(providers);
        em.setStatusExtensionProviders(statusProvider);
        em.setExtensionGenerators(generators);
        // This is the same store instance that providers such as EnvCheckProvider and
        // SafetyNetAttestation read in their constructors through SdkHolder.
        em.setSettings(SdkHolder.getStore());

        sdk = em;
    }

    public static StatusExtensionProvider getSdk(){
        return instance.sdk;
    }
}
