package com.qualevik.fido.client.sdk.core;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.state.KeyRecordList;
import com.qualevik.sdk.authenticator.AuthenticatorConfig;

import java.util.List;

/**
 * This interface must be implemented by the FIDO SDK.
 */
public interface IFidoSdk {

    /* Constant values returned when calling the getStatus method */
    String SDK_STATUS_SDK_VERSION = "sdkVersion";
    /**
     * These keys name entries in the Bundle returned by getStatus. They share one flat key space,
     * so every value must stay distinct. As compile-time String constants they are copied into
     * callers' compiled code, so changing a value only reaches apps that are rebuilt.
     */
    String SDK_STATUS_ENVIRONMENT = "environment";
    String SDK_STATUS_APP_ID = "appId";
    String SDK_STATUS_NOTIFICATION_TOKEN = "notificationToken";
    String SDK_STATUS_DEVICE_ID = "deviceId";
    String SDK_STATUS_DEVICE = "device";
    String SDK_STATUS_MAKE = "make";
    String SDK_STATUS_MODEL = "model";
    String SDK_STATUS_OS_VERSION = "osVersion";
    String SDK_STATUS_NAME = "name";

    /**
     * Authenticator filtering options.
     */
    public enum AuthenticatorFilter {
        /**
         * No filtering.
         */
        None,
        /**
         * Only return matching unregistered authenticators of type embedded.
         */
        UnregisteredEmbedded,
        /**
         * Only return matching unregistered authenticators.
         */
        Unregistered
    }

    /**
     * Enumerated values defining the available modes when generating an OOTP.
     */
    public enum OOTPGenerationMode {
        /**
         *  Generate a One-Time Password for identification.
         */
        IdentifyWithOTP,
        /**
         * Generate a One-Time Password for signing.
         */
        SignWithOTP
    }


    /**
     * Enum for specifying the user interface for multiple authenticator choice screen.
     */
    enum AuthenticatorChoiceUI {
        /**
         * Standard UI displays all available authenticators in linear layout.
         */
        Standard,
        /**
         * Paged UI displays all available authenticators in paged layout.
         */
        Paged,
        /**
         * Paged Multiple choice UI select multiple authenticators configuration from each page.
         */
        PagedMultipleChoice
    }

    /**
     * Initialise the SDK.
     * This method must be called before requests are made to the SDK's API.
     * @param sdkParameters (optional) Additional parameters required during the SDK initialisation process, set it to null if not required.
     * @param callback Methods to be called on completion of 'initialise' operation.
     * @see IUafInitialiseCallback
     * @return Current operation.
     */
    IUafClientOperation initialise(Bundle sdkParameters, IUafInitialiseCallback callback);

    /**
     * Initialise the SDK.
     * This method must be called before requests are made to the SDK's API.
     * @param callback Methods to be called on completion of 'initialise' operation.
     * @see IUafInitialiseCallback
     * @return Current operation.
     */
    IUafClientOperation initialise(IUafInitialiseCallback callback);

    /**
     * Initialise the SDK.
     * This method must be called before requests are made to the SDK's API.
     * @param sdkParameters (optional) Additional parameters required during the SDK initialisation process, set it to null if not required.
     * @param authenticatorConfig Authenticator configuration.
     * @param callback Methods to be called on completion of 'initialise' operation.
     * @see IUafInitialiseCallback
     * @return Current operation.
     */
    IUafClientOperation initialise(Bundle sdkParameters, AuthenticatorConfig authenticatorConfig, IUafInitialiseCallback callback);

    /**
     * Method to re-enrol the given user.
     */
    void reenrol(String appId, String tag, String facetId);

    /**
     * Method to delete the data held by the SDK for the given app ID and user.
     *
     * @param callback Methods to be called on completion of reset operation.
     * @see IUafDeregistrationCallback
     */
    void reset(String appId, String tag,@NonNull IUafDeregistrationCallback callback);

    /**
     * Method to delete all data held by the SDK.
     *
     * @param callback Methods to be called on completion of reset operation.
     * @see IUafDeregistrationCallback
     */
    void reset(@NonNull IUafDeregistrationCallback callback);

    /**
     * Method to delete the data held by the SDK for the given value.
     *
     * @param callback Methods to be called on completion of reset operation.
     * @see IUafDeregistrationCallback
     */
    void reset(String txId, @NonNull IUafDeregistrationCallback callback);

    /**
     * Method to get SDK status information.
     * @return Current SDK Status
     */
    Bundle getStatus();

    /**
     * Enumerated values defining the possible lock states.
     */
    public enum LockStatus {
        /**
         * The state could not be determined.
         */
        Unknown,
        /**
         * The authenticator is locked.
         */
        Locked,
        /**
         * The authenticator is unlocked.
         */
        Unlocked
    }

    /**
     * Method to register for location events.
     *
     * @param callback Callback interface which will be used to notify when the location service is live.
     * @return True if the locator will start, otherwise false.
     * @see ILocationListener
     */
    boolean startLocator(ILocationListener callback);

    /**
     * Method to de-register an existing location callback.
     */
    void stopLocator();

    /**
     * Registration method.
     *
     * @param username The username on which the user is to be registered
     * @param params Additional parameters required during SDK registration, set it to null if not required.
     * @param registrationCallback Interface to get the callbacks during Registration.
     * @return Current operation.
     * @see IUafRegistrationExCallback
     */
    IUafClientOperation register(String username, Bundle params, IUafRegistrationExCallback registrationCallback);

    /**
     * Registration method.
     *
     * @param username The username on which the user is to be registered
     * @param registrationCallback Interface to get the callbacks during Registration.
     * @return Current operation.
     * @see IUafRegistrationCallback
     */
    IUafClientOperation register(String username, IUafRegistrationCallback registrationCallback);

    /**
     * Registration method.
     *
     * @param username The username on which the user is to be registered
     * @param registrationCallback Interface to get the callbacks during Registration.
     * @return Current operation.
     * @see IUafRegistrationExCallback
     */
    IUafClientOperation register(String username, IUafRegistrationExCallback registrationCallback);

    /**
     * Method to check for existing registrations.
     *
     * @param url      The endpoint URL identifying the DiscoveryData to be retrieved
     * @param txId     Transaction ID for the operation.
     * @param facetId  The facetId associated with the client application.
     * @param callback Callback for the result.
     * @return Current operation.
     * @see IUafCheckForRegistrationsCallback
     */
    IUafClientOperation checkForRegistrations(String url, String txId, String facetId, IUafCheckForRegistrationsCallback callback);

    /**
     * Method to check the Authenticator Policy against the on-device authenticators.
     *
     * @param username  The policy or request to check.
     * @param filter    The mechanism for filtering the authenticators which are returned matching the policy requested.
     * @param callback  Callback for the result.
     * @return Current operation.
     * @see AuthenticatorFilter
     * @see IUafCheckPolicyCallback
     */
    IUafClientOperation checkPolicy(String username, AuthenticatorFilter filter, IUafCheckPolicyCallback callback);


    /**
     * Method to check the Authenticator Policy against the on-device authenticators.
     *
     * @param username The policy or request to check.
     * @param callback Callback for the result.
     * @return Current operation.
     * @see IUafCheckPolicyCallback
     */
    IUafClientOperation checkPolicy(String username, IUafCheckPolicyCallback callback);

    /**
     * Method to get the authenticators among the given ones which are not supported.
     *
     * @param aaids The authenticator IDs to check.
     * @return The unsupported authenticators.
     */
    Authenticator[] checkForUnsupportedAuthenticators(String[] aaids);

    /**
     * Method to discover the available authenticators.
     *
     * @param callback Callback for the result.
     * @return Current operation.
     * @see IUafDiscoverCallback
     */
    IUafClientOperation discover(IUafDiscoverCallback callback);

    /**
     * Method to discover the available authenticators.
     *
     * @return The discovered data.
     * @throws UafProcessingException If discovery fails.
     */
    DiscoveryData discover() throws UafProcessingException;

    /**
     * Authenticate method.
     *
     * @param username     The authentication request.
     * @param callback     Methods to be called on completion of authenticate operation.
     * @return Current operation.
     * @see IAuthenticationCallback
     */
    IUafClientOperation authenticate(String username, AuthenticationCallback callback);

    /**
     * Authenticate method using the filtered authenticator set.
     *
     * @param username     The authentication request.
     * @param filter       The mechanism for filtering the authenticators
     * @param callback     Methods to be called on completion of authenticate operation.
     * @return Current operation.
     * @see com.qualevik.fido.client.sdk.core.IFidoSdk.AuthenticatorFilter
     * @see IAuthenticationCallback
     */
    IUafClientOperation authenticate(String username, AuthenticatorFilter filter,
                                     AuthenticationCallback callback);

    /**
     * Authenticate method.
     *
     * @param username     The authentication request.
     * @param callback     IUafAuthenticationCallback implemented by the App to receive all callbacks
     * @return Current operation.
     * @see IUafAuthenticationCallback
     */
    IUafClientOperation authenticate(String username, IUafAuthenticationCallback callback);

    /**
     * Authenticate method.
     *
     * @param username     The authentication request.
     * @param callback     IUafAuthenticationExCallback implemented by the App to receive all callbacks
     * @return Current operation.
     * @see IUafAuthenticationExCallback
     */
    IUafClientOperation authenticate(String username, IUafAuthenticationExCallback callback);

    /**
     * Authenticate method using the filtered authenticator set.
     *
     * @param username     The authentication request.
     * @param filter       The mechanism for filtering the authenticators
     * @param callback     IUafAuthenticationCallback implemented by the App to receive all callbacks
     * @return Current operation.
     * @see com.qualevik.fido.client.sdk.core.IFidoSdk.AuthenticatorFilter
     * @see IUafAuthenticationCallback
     */
    IUafClientOperation authenticate(String username, AuthenticatorFilter filter,
                                     IUafAuthenticationCallback callback);

    /**
     * Filtered authenticate for the Ex callback type, which adds onChooseBackupAuthenticator and
     * onServerData to the plain IUafAuthenticationCallback set. An object implementing both
     * callback interfaces makes a call to these overloads ambiguous unless it is cast to one of
     * them, and a bare null callback is likewise ambiguous among the three filtered overloads.
     */
    IUafClientOperation authenticate(String username, AuthenticatorFilter filter,
                                     IUafAuthenticationExCallback callback);

    /**
     * The only overload that takes both a parameter Bundle and a filter, and only for
     * AuthenticationCallback; the IUaf callback types have no such form.
     */
    IUafClientOperation authenticate(String username, Bundle bundle, AuthenticatorFilter filter,
                                     AuthenticationCallback callback);

    /**
     * A bare null as the second argument does not compile, since it matches both this overload and
     * authenticate(String, AuthenticatorFilter, AuthenticationCallback); cast it to Bundle or
     * AuthenticatorFilter. In the same way, authenticate(username, null) without a cast is
     * ambiguous among the three two-argument overloads.
     */
    IUafClientOperation authenticate(String username, Bundle sdkParams, AuthenticationCallback callback);

    /**
     * Deregistration method.
     *
     * @param username             The deregistration request.
     * @param deregistrationCallback Methods to be called on completion of deregistration operation.
     * @return Current operation.
     * @see IUafDeregistrationCallback
     */
    IUafClientOperation deregister(String username, IUafDeregistrationCallback deregistrationCallback);

    /**
     * Method to invoke after receiving result of the authenticate, register or deregister calls.
     *
     * @param response       Result to notify.
     * @param responseStatus UAF response status.
     * @param callback       Methods to be called on completion of the operation.
     * @return Current operation.
     * @see NotifyResultCallback
     */
    IUafClientOperation notifyUafResult(String response, short responseStatus, NotifyResultCallback callback);

    /**
     * Accepts any INotifyUafResultCallback; an INotifyResultCallback also qualifies and
     * additionally declares onConfirmationOTP.
     */
    IUafClientOperation notifyUafResult(String response, short responseStatus, INotifyUafResultCallback callback);

    /**
     * In all three notifyUafResult overloads responseStatus is a short, and Java does not narrow
     * an int literal in a method call, so pass FidoConstants.UAF_STATUS_CODE_OK or a cast such as
     * (short) 1200 rather than a bare 1200. This overload takes no callback, and
     * IUafClientOperation declares no methods, so the returned handle itself carries no result.
     */
    IUafClientOperation notifyUafResult(String response, short responseStatus);

    /**
     * Method to unlock the authenticator.
     */
    void unlock(String appId, String facetId, String username);

    /**
     * Method to obtain the lock status.
     *
     * @param username    The value whose lock status is required.
     * @return The lock status.
     */
    LockStatus getLockStatus(final String username);

    /**
     * Method to check if the user is registered.
     *
     * @param appId        The appId of the server to check against.
     * @param username     The user name to check.
     * @param facetId      The facet identity to check.
     * @return True if registered, false otherwise.
     */
    boolean isRegistered(String appId, String username, String facetId);

    /**
     * Method to obtain a nested array of Authenticators that match the policy.
     *
     * @param appId        The appId of the server to check against.
     * @param username     The user name to check.
     * @param facetId      The facet identity.
     * @return A 2 dimensional array of matching authenticators.
     */
    AuthenticatorReg[][] getMatchingAuthenticators(final String appId, final String username, final String facetId);

    /**
     * Returns the local keys.
     *
     * @param appId     The appId of the server to check against.
     * @param username  The username for the keys to return
     * @return The keys for the specified username and app Id.
     */
    KeyRecordList getKeys(String appId, String username);

    /**
     * Returns the local keys for a specific username.
     *
     * @param username  The username for the keys to return
     * @return The keys for the specified username.
     */
    KeyRecordList getKeys(String username);

    /**
     * Method to check if key material is valid.
     *
     * @param appId     The appId of the server to check against.
     * @param username  The username for the keys to check
     * @return True if the key material is valid, otherwise false.
     */
    boolean hasValidKeys(String appId, String username);

    /**
     * Method to check if key material is valid.
     *
     * @param username  The username for the keys to check
     * @return True if the key material is valid, otherwise false.
     */
    boolean hasValidKeys(String username);

    /**
     * Method to obtain the SDK state (if initialised or not).
     *
     * @return True if the SDK is initialised, otherwise false.
     */
    boolean isInitialised();

    /**
     * Method to check whether the SDK was initialised with warnings.
     *
     * @return True if the SDK was initialised with warnings, otherwise false.
     */
    boolean isInitialisedWithWarnings();

    /**
     * Method to get associated initialisation warnings (if any were raised).
     * @return The initialisation warnings.
     */
    List<Error> getInitialiseWarnings();

    /**
     * Method used by the app to generate a One Time Password.
     *
     * @param generationParams Specify the parameters required for the generation of the OTP.
     * @param callback         Used to notify the app when the OTP is generated.
     * @return Current operation.
     * @see OOTPGenerationParams
     * @see OOTPGenerationCallback
     */
    IUafClientOperation generateOOTP(OOTPGenerationParams generationParams, OOTPGenerationCallback callback);

    /**
     * Method to get the time to live of a generated OTP.
     *
     * @return Time to live of the OTP.
     */
    int getOOTPTimeToLive();

    /**
     * Retrieves the matching authenticators as a list.
     *
     * @param appId    The appId of the server to check against.
     * @param username The username for which the matching authenticators list has to be retrieved
     * @param facetId  The facet identity.
     * @return Authenticators matching policy
     */
    AuthenticatorReg[] getMatchingAuthenticatorList(String appId, String username, String facetId);

    /**
     * Method to define which UI is being used for choosing authenticators.
     *
     * @param value Value which represents UI to be used.
     */
    void setAuthenticatorChoiceUI(AuthenticatorChoiceUI value);

    /**
     * Method to get which UI is being used for choosing authenticators.
     *
     * @return Value which represents the UI being used.
     */
    AuthenticatorChoiceUI getAuthenticatorChoiceUI();

    /**
     * Method that returns whether the given authenticator id is an SDK authenticator.
     *
     * @param chosenAuthenticatorId chosenAuthenticator id.
     */
    boolean isSdkAuthenticator(String chosenAuthenticatorId);
}
