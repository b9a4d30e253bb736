/*
 * Exposes the FIDO UAF client interface as a thin facade that forwards each call to one of fifteen
 * delegate objects built once in the constructor. Each method that returns an IUafClientOperation
 * hands back the delegate it just called, cast to IUafClientOperation, as the handle for the
 * running operation. Shortcut overloads fill in defaults (a null bundle, a null second key, a null
 * policy filter or the UnregisteredEmbedded authenticator filter) and reach the same delegate
 * method as the full form. The Android context and the authenticator choice UI live in the
 * SdkState singleton, which the constructor seeds and the locator and choice-UI methods read.
 */
package app.sdk;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.qualevik.fido.client.sdk.auth.AuthenticationStarter;
import com.qualevik.fido.client.sdk.auth.AuthenticationStarterImpl;
import com.qualevik.fido.client.sdk.core.AuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.ILocationListener;
import com.qualevik.fido.client.sdk.core.INotifyUafResultCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationExCallback;
import com.qualevik.fido.client.sdk.core.IUafCheckForRegistrationsCallback;
import com.qualevik.fido.client.sdk.core.IUafCheckPolicyCallback;
import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafDiscoverCallback;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationExCallback;
import com.qualevik.fido.client.sdk.core.NotifyResultCallback;
import com.qualevik.fido.client.sdk.core.OOTPGenerationCallback;
import com.qualevik.fido.client.sdk.core.OOTPGenerationParams;
import com.qualevik.fido.client.sdk.dereg.AaidDeregistrationService;
import com.qualevik.fido.client.sdk.dereg.DeregistrationManager;
import com.qualevik.fido.client.sdk.dereg.DeregistrationOperation;
import com.qualevik.fido.client.sdk.dereg.DeregistrationService;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.init.AuthenticatorInitialiser;
import com.qualevik.fido.client.sdk.init.SdkInitialiser;
import com.qualevik.fido.client.sdk.match.RegistrationChecker;
import com.qualevik.fido.client.sdk.match.RegistrationOperations;
import com.qualevik.fido.client.sdk.match.UafPolicyChecker;
import com.qualevik.fido.client.sdk.match.UafPolicyOperations;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.reg.RegistrationStarter;
import com.qualevik.fido.client.sdk.reg.RegistrationOperation2;
import com.qualevik.fido.client.sdk.state.AuthenticatorStateStore;
import com.qualevik.fido.client.sdk.state.BundleSource;
import com.qualevik.fido.client.sdk.state.EnvironmentBundleProvider;
import com.qualevik.fido.client.sdk.state.KeyRecordWriter;
import com.qualevik.fido.client.sdk.state.LockStatusSource;
import com.qualevik.fido.client.sdk.state.DefaultAuthenticatorStateStore;
import com.qualevik.fido.client.sdk.state.ReenrolProcessor;
import com.qualevik.fido.client.sdk.state.UnlockStatusProvider;
import com.qualevik.sdk.authenticator.AuthenticatorConfig;

import app.discovery.DiscoveryOperation;
import app.discovery.UafDiscovery;
import app.discovery.AuthenticatorFilter;
import app.discovery.KeyStoreImpl;

import app.extensions.LocationTracker;

import uaf.notify.UafNotifier;
import uaf.notify.UafNotifyOperation;

import app.sysadex.OtpClientOperation;
import app.sysadex.OtpGenerator;

import java.util.List;
import java.util.Objects;

public class DaonFidoSdk implements IFidoSdk {

    private AuthenticatorInitialiser initialiser;
    private RegistrationStarter registrar;
    private AuthenticationStarter authenticator;
    private AaidDeregistrationService deregistrar;
    private UafNotifier notifier;
    private UafPolicyOperations policyChecker;
    private DiscoveryOperation discoverer;
    private RegistrationOperations registrationsManager;
    private LockStatusSource lockManager;
    private KeyRecordWriter reenroller;
    /**
     * Written fully qualified because inside this class the plain name AuthenticatorFilter
     * resolves to the inherited IFidoSdk.AuthenticatorFilter member type, which shadows the
     * import, as the authenticate signatures show.
     */
    private app.discovery.AuthenticatorFilter keyStore;
    private BundleSource statusProvider;
    private DeregistrationService resetter;
    private AuthenticatorStateStore keyManager;
    private OtpGenerator ootpGenerator;

    /**
     * The context is checked only after all delegates are built, so a null context throws
     * NullPointerException with the given message and leaves the singleton's earlier context in
     * place.
     */
    public DaonFidoSdk(Context context) {
        this.initialiser = new SdkInitialiser();
        this.registrar = new RegistrationOperation2();
        this.authenticator = new AuthenticationStarterImpl();
        this.deregistrar = new DeregistrationOperation();
        this.notifier = new UafNotifyOperation();
        this.policyChecker = new UafPolicyChecker();
        this.discoverer = new UafDiscovery();
        this.registrationsManager = new RegistrationChecker();
        this.lockManager = new UnlockStatusProvider();
        this.reenroller = new ReenrolProcessor();
        this.keyStore = new KeyStoreImpl();
        this.statusProvider = new EnvironmentBundleProvider();
        this.resetter = new DeregistrationManager();
        this.keyManager = new DefaultAuthenticatorStateStore();
        this.ootpGenerator = new OtpClientOperation();
        Objects.requireNonNull(context, "androidContext is null");
        // Kept in the singleton rather than a field, so startLocator and stopLocator read it from
        // there; building a second instance overwrites the context for both.
        SdkState.getInstance().setContext(context);
    }

    @Override
    public IUafClientOperation initialise(IUafInitialiseCallback callback) {
        // No bundle and no authenticator config are passed; the outcome arrives through the
        // callback, and isInitialised later asks this same initialiser object.
        initialiser.initialise(null, null, callback);
        // The initialiser must also implement IUafClientOperation or this cast throws
        // ClassCastException; all three initialise overloads return the same object.
        return (IUafClientOperation) initialiser;
    }

    @Override
    public IUafClientOperation initialise(Bundle bundle, IUafInitialiseCallback callback) {
        initialiser.initialise(bundle, null, callback);
        return (IUafClientOperation) initialiser;
    }

    @Override
    public IUafClientOperation initialise(Bundle bundle, AuthenticatorConfig authenticatorConfig, IUafInitialiseCallback callback) {
        initialiser.initialise(bundle, authenticatorConfig, callback);
        return (IUafClientOperation) initialiser;
    }

    @Override
    public boolean isInitialised() {
        return initialiser.isInitialised();
    }

    @Override
    public boolean isInitialisedWithWarnings() {
        // Reads hasErrors from the concrete SdkInitialiser, so true means initialisation recorded
        // errors, which getInitialiseWarnings returns; both casts need the initialiser to stay an
        // SdkInitialiser.
        return ((SdkInitialiser) initialiser).hasErrors();
    }

    @Override
    public List<com.qualevik.fido.client.sdk.core.Error> getInitialiseWarnings() {
        return ((SdkInitialiser) initialiser).getErrors();
    }

    @Override
    public IUafClientOperation register(String appID, IUafRegistrationCallback callback) {
        // The plain callback goes to register with a null bundle, while both Ex callback overloads
        // go to registerEx instead.
        registrar.register(appID, null, callback);
        return (IUafClientOperation) registrar;
    }

    @Override
    public IUafClientOperation register(String appID, IUafRegistrationExCallback callback) {
        registrar.registerEx(appID, null, callback);
        return (IUafClientOperation) registrar;
    }

    @Override
    public IUafClientOperation register(String appID, Bundle registrationData, IUafRegistrationExCallback callback) {
        registrar.registerEx(appID, registrationData, callback);
        return (IUafClientOperation) registrar;
    }

    @Override
    public IUafClientOperation authenticate(String appID, IUafAuthenticationCallback callback) {
        // Defaults the filter to UnregisteredEmbedded; each of the three callback types has a
        // shortcut like this that calls its full overload below.
        return authenticate(appID, IFidoSdk.AuthenticatorFilter.UnregisteredEmbedded, callback);
    }

    @Override
    public IUafClientOperation authenticate(String appID, IFidoSdk.AuthenticatorFilter authenticatorFilter, IUafAuthenticationCallback callback) {
        // Null stands for no transaction-confirmation bundle; only the AuthenticationCallback
        // variants can pass one through.
        authenticator.authenticateUaf(appID, null, authenticatorFilter, callback);
        return (IUafClientOperation) authenticator;
    }

    @Override
    public IUafClientOperation authenticate(String appID, IUafAuthenticationExCallback callback) {
        return authenticate(appID, IFidoSdk.AuthenticatorFilter.UnregisteredEmbedded, callback);
    }

    @Override
    public IUafClientOperation authenticate(String appID, IFidoSdk.AuthenticatorFilter authenticatorFilter, IUafAuthenticationExCallback callback) {
        authenticator.authenticateEx(appID, null, authenticatorFilter, callback);
        return (IUafClientOperation) authenticator;
    }

    @Override
    public IUafClientOperation authenticate(String appId, AuthenticationCallback callback) {
        return authenticate(appId, IFidoSdk.AuthenticatorFilter.UnregisteredEmbedded, callback);
    }

    /**
     * The unqualified AuthenticatorFilter here is IFidoSdk.AuthenticatorFilter, the same type the
     * other overloads name in full.
     */
    @Override
    public IUafClientOperation authenticate(String appId, AuthenticatorFilter authenticatorFilter, AuthenticationCallback callback) {
        authenticator.authenticate(appId, null, authenticatorFilter, callback);
        return (IUafClientOperation) authenticator;
    }

    @Override
    public IUafClientOperation authenticate(String appID, Bundle transactionConfirmation, AuthenticationCallback callback) {
        // Example: authenticate(id, txBundle, cb) becomes authenticate(id, txBundle,
        // UnregisteredEmbedded, cb), which hands the bundle unchanged to the starter's
        // authenticate.
        return authenticate(appID, transactionConfirmation, IFidoSdk.AuthenticatorFilter.UnregisteredEmbedded, callback);
    }

    @Override
    public IUafClientOperation authenticate(String appId, Bundle transactionConfirmationMessage, AuthenticatorFilter authenticatorFilter, AuthenticationCallback callback) {
        authenticator.authenticate(appId, transactionConfirmationMessage, authenticatorFilter, callback);
        return (IUafClientOperation) authenticator;
    }

    @Override
    public IUafClientOperation deregister(String aaid, IUafDeregistrationCallback callback) {
        // Removes registrations for one AAID through this deregistrar; the reset methods use the
        // separate resetter delegate for key-based and full removal.
        deregistrar.deregisterAaid(aaid, callback);
        return (IUafClientOperation) deregistrar;
    }

    @Override
    public IUafClientOperation notifyUafResult(String operation, short status) {
        // With no callback, this form goes through notifyResult with null, the same delegate
        // method as the NotifyResultCallback overload.
        notifier.notifyResult(operation, status, null);
        return (IUafClientOperation) notifier;
    }

    @Override
    public IUafClientOperation notifyUafResult(String operation, short status, INotifyUafResultCallback callback) {
        // Only the INotifyUafResultCallback variant calls the delegate's notifyUafResult method.
        notifier.notifyUafResult(operation, status, callback);
        return (IUafClientOperation) notifier;
    }

    @Override
    public IUafClientOperation notifyUafResult(String operation, short status, NotifyResultCallback callback) {
        notifier.notifyResult(operation, status, callback);
        return (IUafClientOperation) notifier;
    }

    @Override
    public IUafClientOperation checkPolicy(String appId, IFidoSdk.AuthenticatorFilter authenticatorFilter, IUafCheckPolicyCallback callback) {
        policyChecker.checkPolicy(appId, authenticatorFilter, callback);
        return (IUafClientOperation) policyChecker;
    }

    @Override
    public IUafClientOperation checkPolicy(String appId, IUafCheckPolicyCallback callback) {
        // A null filter stands for no filter here, unlike the authenticate shortcuts, which
        // default to UnregisteredEmbedded.
        policyChecker.checkPolicy(appId, null, callback);
        return (IUafClientOperation) policyChecker;
    }

    @Override
    public DiscoveryData discover() throws UafProcessingException {
        // Synchronous form that returns discovery data directly or throws UafProcessingException,
        // whereas the overload below reports through a callback and returns a handle.
        return discoverer.discover();
    }

    @Override
    public IUafClientOperation discover(IUafDiscoverCallback callback) {
        discoverer.startDiscovery(callback);
        return (IUafClientOperation) discoverer;
    }

    @Override
    public AuthenticatorReg[] getMatchingAuthenticatorList(String s, String s1, String s2) {
        // The three strings pass through in order; getMatchingAuthenticators takes the same
        // arguments but returns the grouped arrays from getRegistrationSets.
        return registrationsManager.getRegistrations(s, s1, s2);
    }

    @Override
    public AuthenticatorReg[][] getMatchingAuthenticators(String s, String s1, String s2) {
        return registrationsManager.getRegistrationSets(s, s1, s2);
    }

    @Override
    public boolean isRegistered(String s, String s1, String s2) {
        return registrationsManager.isRegistered2(s, s1, s2);
    }

    @Override
    public boolean isSdkAuthenticator(String s) {
        return registrationsManager.hasRegistrations(s);
    }

    @Override
    public IUafClientOperation checkForRegistrations(String s, String s1, String s2, IUafCheckForRegistrationsCallback iUafCheckForRegistrationsCallback) {
        registrationsManager.checkForRegistrations(s, s1, s2, iUafCheckForRegistrationsCallback);
        return (IUafClientOperation) registrationsManager;
    }

    @Override
    public Authenticator[] checkForUnsupportedAuthenticators(String[] aaids) {
        return keyStore.filter(aaids);
    }

    @Override
    public com.qualevik.fido.client.sdk.state.KeyRecordList getKeys(String s, String s1) {
        // The two-argument key methods narrow by the second string through the ForKeyId variants,
        // while the one-argument forms look up by app ID alone.
        return keyManager.getKeysForKeyId(s, s1);
    }

    @Override
    public com.qualevik.fido.client.sdk.state.KeyRecordList getKeys(String appId) {
        return keyManager.getKeys(appId);
    }

    @Override
    public boolean hasValidKeys(String s, String s1) {
        return keyManager.isAvailableForKeyId(s, s1);
    }

    @Override
    public boolean hasValidKeys(String appId) {
        return keyManager.isAvailable(appId);
    }

    @Override
    public void reenrol(String keyId, String appId, String username) {
        reenroller.storeKey(keyId, appId, username);
    }

    @Override
    public Bundle getStatus() {
        return statusProvider.getBundle();
    }

    @Override
    public void reset(@NonNull IUafDeregistrationCallback callback) {
        // Removes everything through deregisterAll; the result reaches the caller only through the
        // callback, which is why it is marked NonNull.
        resetter.deregisterAll(callback);
    }

    @Override
    public void reset(String s, @NonNull IUafDeregistrationCallback iUafDeregistrationCallback) {
        // Passes null as the second key, so a single-string reset runs the same deregisterKey path
        // as the two-string form.
        resetter.deregisterKey(s, null, iUafDeregistrationCallback);
    }

    @Override
    public void reset(String s, String s1, @NonNull IUafDeregistrationCallback iUafDeregistrationCallback) {
        resetter.deregisterKey(s, s1, iUafDeregistrationCallback);
    }

    @Override
    public LockStatus getLockStatus(String removeLockKeyId) {
        // getLockStatus and unlock both go to the one lockManager delegate; unlock passes its
        // three key IDs to saveKey in the order received.
        return lockManager.getLockStatus(removeLockKeyId);
    }

    @Override
    public void unlock(String keyId, String unlockKeyId, String removeLockKeyId) {
        lockManager.saveKey(keyId, unlockKeyId, removeLockKeyId);
    }

    @Override
    public IUafClientOperation generateOOTP(OOTPGenerationParams ootpGenerationParams, final OOTPGenerationCallback callback) {
        // The authentication starter itself is handed to the OTP generator, so OTP generation
        // works through the same delegate object that authenticate uses; the params object is
        // unpacked into app ID, username, filter and mode.
        ootpGenerator.generateOtp(authenticator, ootpGenerationParams.getAppID(), ootpGenerationParams.getUsername(),
                ootpGenerationParams.getAuthenticatorFilter(), ootpGenerationParams.getMode(), callback);
        return (IUafClientOperation) ootpGenerator;
    }

    @Override
    public int getOOTPTimeToLive() {
        // Reads the remaining seconds from the same generator instance that generateOOTP started.
        return ootpGenerator.getRemainingSeconds();
    }

    @Override
    public boolean startLocator(ILocationListener locationListener) {
        // Uses the context stored by the constructor, so it relies on an instance having been
        // built first.
        LocationTracker.getInstance().startUpdates(SdkState.getInstance().getContext(), locationListener);
        // Returns true only when a latitude is already known right after starting: a latitude
        // still equal to Float.MAX_VALUE counts as no fix, and false is returned even though
        // updates were requested.
        return LocationTracker.getInstance().getLatitude() != Float.MAX_VALUE;
    }

    @Override
    public void stopLocator() {
        LocationTracker.getInstance().stopUpdates(SdkState.getInstance().getContext());
    }

    @Override
    public void setAuthenticatorChoiceUI(AuthenticatorChoiceUI authenticatorChoiceUI) {
        // Stored in the singleton, so the choice applies to every instance of this class, not to
        // this one alone.
        SdkState.getInstance().setAuthenticatorChoiceUI(authenticatorChoiceUI);
    }

    @Override
    public AuthenticatorChoiceUI getAuthenticatorChoiceUI() {
        return SdkState.getInstance().getAuthenticatorChoiceUI();
    }

}
