/*
 * Handles the client side of a UAF notify: a caller passes the server's response message and
 * status code. A NotifyTask validates the message on a background thread and then reports on the
 * UI thread. A registration answered with a code other than 1200 has its keys deleted locally and
 * is then deregistered with each active ASM. A successful authentication updates the unlock state
 * and may collect expiry warnings and a decrypted confirmation OTP for the callback. The task
 * field acts as a busy flag: while it is set, further notify calls are ignored, and it is cleared
 * when the task finishes or is cancelled.
 */
package uaf.notify;

import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;

import app.extensions.SdkHolder;
import app.keystore.KeyRecord;
import app.sdk.SdkState;
import app.uaf.embedded.DeregistrationInfo;
import app.uaf.embedded.SdkAuthenticatorHolder;
import app.discovery.AuthenticatorRegistry;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IConfirmationOtpListener;
import com.qualevik.fido.client.sdk.core.INotifyResultCallback;
import com.qualevik.fido.client.sdk.core.INotifyUafResultCallback;
import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.tlv.TlvParser;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.tlv.TlvValue;
import com.qualevik.fido.client.sdk.manager.AuthenticatorManager;
import com.qualevik.fido.client.sdk.manager.ClientAuthenticatorManager;
import com.qualevik.fido.client.sdk.manager.DeregistrationOperation;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.model.UafClientIdentifier;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.state.UnlockExtensionProcessor;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.uaf.intent.UafIntentBuilder;

import logging.Logger;

import com.qualevik.fido.client.sdk.tlv.ByteReader;
import com.qualevik.fido.client.sdk.tlv.TlvMessage;

import asm.ActiveAsmRegistry;

import confirmation.ConfirmationStore;
import client.IntentUtils;

import java.io.IOException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.crypto.Cipher;

/**
 * Processes the UAF response message from the FIDO server after a registration or authentication.
 */
public class UafNotifyOperation implements IUafClientOperation, UafNotifier {
    /**
     * Non-null only while a notify runs; startNotify refuses new work until finishNotify or
     * onCancelled clears it.
     */
    private NotifyTask task;
    /**
     * Replaced only while no task runs, so it stays fixed for a running task; it is null when the
     * caller passed no callback.
     */
    private CallbackForwarder callback;
    /**
     * Told of each successful authentication through generate(null).
     */
    private UnlockExtensionProcessor state = new UnlockExtensionProcessor();
    /**
     * Results of the current run, reset at each start and filled in the background only when
     * callback is non-null, which is why finishNotify can call callback whenever they are set.
     */
    private String confirmationOtp;
    private INotifyUafResultCallback.ExpiryWarning[] expiryWarnings;
    private ExpiryWarningSource expiryWarningSource = new ExpiryWarningParser();

    public UafNotifyOperation() {
    }

    private void requireUafResponse(String uafResponse) {
        Objects.requireNonNull(uafResponse, "uafResponse is null");
    }

    @Override
    public void notifyResult(String uafResponse, short responseCode, INotifyResultCallback notifyCallback) {
        // If a task is already running, the new callback is dropped and startNotify only logs, so
        // this call gets no result. Passing an INotifyResultCallback selects the forwarder
        // constructor that also forwards the OTP.
        if (task == null) {
            callback = notifyCallback != null ? new CallbackForwarder(notifyCallback) : null;
        }
        startNotify(uafResponse, responseCode);
    }

    @Override
    public void notifyUafResult(String uafResponse, short responseCode, INotifyUafResultCallback notifyCallback) {
        if (task == null) {
            // With only an INotifyUafResultCallback the forwarder has no OTP listener, so a
            // confirmation OTP found by the task is not delivered.
            callback = notifyCallback != null ? new CallbackForwarder(notifyCallback) : null;
        }
        startNotify(uafResponse, responseCode);
    }

    protected void deregisterAuthenticators(RegistrationResponse response) throws IOException {
        // Send a deregistration request for the response's keys to each active ASM.
        for (final Map.Entry<String, String> entry : ActiveAsmRegistry.getInstance().getEntries()) {
            AuthenticatorManager authenticator = app.uaf.embedded.AuthenticatorRegistry.getInstance().getAuthenticator(entry.getKey());
            // A fresh envelope is built per ASM from the same response, and the ASM entry key is
            // used as the authenticator ID. The listener only logs, so the outcome never reaches
            // the notify callback.
            authenticator.startDeregistration(createDeregistrationEnvelope(response), new DeregistrationOperation.DeregistrationListener() {
                @Override
                public void onSuccess() {
                    Logger.info("Deregister complete with ASM: " + entry.getKey());
                }

                @Override
                public void onError(Error error) {
                    Logger.info("Deregister failed with ASM: " + entry.getKey() + ", Error: [" + error + "]");
                }
            });
        }
    }

    protected void startNotify(String uafResponse, short responseCode) {
        //SDK Service entry point
        Logger.info("***************************");
        Logger.info("SDK UAF NOTIFY RESULT START");
        Logger.info("***************************");
        if (task == null) {
            Logger.info("Async task not running, go ahead...");
            // A null response throws NullPointerException to the caller before any state changes;
            // it is checked only when idle.
            requireUafResponse(uafResponse);
            // When the SDK isn't ready nothing runs and the callback is never called.
            if (!SdkState.getInstance().isReady()) {
                Logger.error("SDK not initialized.");
            } else {
                // Clears the previous run's results so stale warnings or a stale OTP can't be
                // delivered by this run.
                expiryWarnings = null;
                confirmationOtp = null;
                task = new NotifyTask(uafResponse, responseCode);
                // doInBackground runs processResponse off the UI thread; onPostExecute then runs
                // finishNotify on the UI thread.
                task.execute(new Void[0]);
            }
        } else {
            Logger.info("Async task running, do nothing.");
        }
    }

    protected void notifyExternalClient(String uafResponse, short responseCode, UafClientIdentifier clientId) {
        Logger.info("Attempt to call notify UAF result on external UAF client with ID: " + clientId.toString());
        try {
            Intent intent = UafIntentBuilder.createNotifyIntent(uafResponse, responseCode, null);
            IntentUtils.prepareIntent(intent);
            AuthenticatorManager manager = app.uaf.embedded.AuthenticatorRegistry.getInstance().getAuthenticator(clientId.toString());
            // Only a client-type manager registered under this client ID names an activity to
            // target; otherwise nothing is sent.
            if (manager != null && manager instanceof ClientAuthenticatorManager) {
                ClientAuthenticatorManager clientManager = (ClientAuthenticatorManager) manager;
                intent.setComponent(new ComponentName(clientManager.getResolveInfo().activityInfo.packageName,
                        clientManager.getResolveInfo().activityInfo.name));
                // FLAG_ACTIVITY_NEW_TASK is needed when an activity is started from a context that
                // is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Logger.info("Send notify UAF result intent to client: " + clientId.toString());
                SdkState.getInstance().getContext().startActivity(intent);
            } else {
                Logger.info("No UAF client found for notify UAF result intent. Client identifier: " + clientId.toString());
            }
        } catch (Throwable e) {
            Logger.error("Exception thrown preparing for notify UAF result on external UAF client");
            Logger.error(Logger.getStackTrace(e));
        }
    }

    protected class NotifyTask extends AsyncTask {
        private final String uafMessage;
        private final short responseCode;
        /**
         * Set only for a registration response with a code other than 1200; finishNotify uses it
         * to decide on ASM deregistration.
         */
        private RegistrationResponse response;

        NotifyTask(String uafResponse, short responseCode) {
            this.uafMessage = uafResponse;
            this.responseCode = responseCode;
        }

        /**
         * Decrypts the stored OTP with the private key of the confirmation key pair (RSA with
         * PKCS#1 v1.5 padding, URL-safe Base64 text). Returns null when either the stored value or
         * the key pair is absent. Decryption errors propagate and turn the whole run into
         * UNEXPECTED_ERROR.
         */
        protected String getConfirmationOtp() throws Exception {
            String confirmationOTP = null;

            String confirmationEncrypted = SdkHolder.getStore().getString("com.qualevik.sdk.confirmationOTP", null);
            KeyPair pair = ConfirmationStore.getInstance().getConfirmationKeyPair();
            if (confirmationEncrypted != null && pair != null) {
                Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                c.init(Cipher.DECRYPT_MODE, pair.getPrivate());
                // The decrypted bytes become a String in the platform default charset.
                confirmationOTP = new String(c.doFinal(Base64.decode(confirmationEncrypted, Base64.URL_SAFE)));
            }
            return confirmationOTP;
        }

        /**
         * Returns the Error for finishNotify: NO_ERROR, the Error carried by a
         * UafProcessingException, or UNEXPECTED_ERROR for anything else thrown.
         */
        protected Error processResponse(Void... params) {
            Logger.info("Notify UAF result. responseCode: " + responseCode + ".");
            Error result = Error.NO_ERROR;
            try {
                UafProtocolMessageBase[] uafRequests = UafMessageUtils.validateUafMessage(uafMessage, UafMessageUtils.OpDirection.Response, null);
                // Exactly one message is accepted, and zero or several are PROTOCOL_ERROR; with
                // one message the preferred index can only be 0.
                if (uafRequests.length == 1) {
                    UafProtocolMessageBase uafMsg = uafRequests[UafMessageUtils.getMostPreferredMessageIndex(uafRequests)];
                    // Update SDK State with any extensions processed during this operation
                    SdkHolder.configure(uafMsg.header.exts);
                    // Try to delete the key(s), if appropriate
                    if (uafMsg instanceof RegistrationResponse && responseCode != 1200) {
                        // 1200 is the UAF success status; any other code on a registration
                        // response leads to local deletion of the keys named in its assertions.
                        response = (RegistrationResponse) uafMsg;
                        // Throws on the first assertion that fails, leaving later ones undeleted
                        // and making the run an error, which also skips notifying clients and
                        // deregistering with ASMs.
                        deleteKeysForAssertions(response);
                    }
                    if (uafMsg instanceof AuthenticationResponse && responseCode == 1200) {
                        // UAF Authentication succeeded. Tell the unlock state processor
                        state.generate(null);
                        // Get server expiry warnings and encrypted confirmation OTP (if present).
                        // Note: can only be present if UAF authentication succeeded.
                        if (callback != null) {
                            // Runs after SdkHolder.configure has taken the message's header
                            // extensions. A failure here or in getConfirmationOtp fails the run,
                            // so nothing is then sent to external clients or the callback.
                            expiryWarnings = expiryWarningSource.getExpiryWarnings();
                            confirmationOtp = getConfirmationOtp();
                        }
                    }
                } else {
                    String msg = "Invalid number of UAF messages in the request.";
                    Logger.error(msg);
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }
            } catch (UafProcessingException exception) {
                Logger.error("Notify UAF result failed. Error: [" + exception.getError() + "]");
                result = exception.getError();
            } catch (Throwable e) {
                Logger.error("Exception thrown during notify UAF result");
                Logger.error(Logger.getStackTrace(e));
                result = Error.UNEXPECTED_ERROR;
            }
            return result;
        }

        protected void finishNotify(Error result) {
            // Cleared first, on the UI thread, so a new notify can start even if later steps
            // throw.
            task = null;
            Logger.info("Notify UAF result post execute");
            // For any non-zero code only a log line is written; the callback is not told of the
            // failure.
            if (result.getCode() == 0) {
                try {
                    // Pass the result back to the external UAF client apps
                    Set<Map.Entry<String, String>> set = ConfirmationStore.getInstance().getClientEntries();
                    if (set.size() > 0) {
                        for (Map.Entry<String, String> entry : set) {
                            // Each stored client entry's value, not this task's uafMessage, is
                            // sent as that client's response, together with this task's response
                            // code.
                            notifyExternalClient(entry.getValue(), responseCode, new UafClientIdentifier(entry.getKey()));
                        }
                    }

                    // Deregister the response's keys with the active ASM(s) if required
                    if (ActiveAsmRegistry.getInstance().getEntries().size() > 0 && response != null) {
                        // response is set only for registrations answered with a code other than
                        // 1200, so deregistration runs only then and only when some ASM is active.
                        deregisterAuthenticators(response);
                    }
                } catch (Exception e) {
                    // Failures are logged and do not stop the callback delivery below.
                    Logger.error("Exception thrown during notify UAF result");
                    Logger.error(Logger.getStackTrace(e));
                }

                Logger.info("******************************");
                Logger.info("SDK UAF NOTIFY RESULT COMPLETE");
                Logger.info("******************************");
                if (expiryWarnings != null && expiryWarnings.length > 0) {
                    // callback is non-null here because expiryWarnings is filled only when a
                    // callback was present; an empty array is not delivered.
                    callback.onExpiryWarning(expiryWarnings);
                }
                if (confirmationOtp != null) {
                    callback.onConfirmationOTP(confirmationOtp);
                }
            } else {
                Logger.error("Notify UAF result error. Code: " + result.getCode() + ". Message: " + result.getMessage());
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast succeeds because startNotify passes a Void[].
            return processResponse((Void[]) params);
        }

        @Override
        protected void onCancelled() {
            // Clearing lets later notify calls start; finishNotify is skipped, so no callback
            // fires.
            task = null;
        }

        @Override
        protected void onPostExecute(Object result) {
            finishNotify((Error) result);
        }

        protected void deleteKeysForAssertions(RegistrationResponse response) throws Exception {
            //parse the assertion to get the keyId
            TlvParser parser = new TlvParser();
            for (AuthenticatorRegistrationAssertion assertion : response.assertions) {
                Logger.info("Parse assertion: " + assertion.assertion);
                // Each assertion is Base64URL-decoded and parsed as TLV to read its AAID and key
                // ID tags.
                ByteReader reader = new ByteReader(UafMessageUtils.decodeBase64URL(assertion.assertion));
                TlvMessage parsedAssertion = parser.parse(reader, true);
                String aaid = new String(((TlvValue) parsedAssertion.getTags().get(TlvTag.TAG_AAID.id)).tagValue);
                byte[] keyId = ((TlvValue) parsedAssertion.getTags().get(TlvTag.TAG_KEYID.id)).tagValue;
                // The header appID when it is non-empty, else this app's facet ID; deleteKey uses
                // it to count the keys for the same AAID and app.
                String facetId = response.header.appID == null || response.header.appID.length() == 0 ? UafMessageUtils
                        .getFacetId(SdkState.getInstance().getContext()) : response.header.appID;
                deleteKey(facetId, aaid, keyId);
            }
        }

        protected void deleteKey(String facetId, String aaid, byte[] keyId) throws Exception {
            // The encoded key ID is what the key store is searched and deleted by, while the
            // authenticator receives the raw bytes as a String.
            String keyIdEnc = UafMessageUtils.uafEncodeKeyId(keyId);
            Logger.info("Attempt to delete key with AAID: " + aaid + " and keyID: " + keyIdEnc);
            try {
                // Delete key from any attached Embedded or ADoS authenticator
                AuthenticatorManager.ManagerType mgrType = AuthenticatorRegistry.getInstance().getTypeByAaid(aaid);
                // Only Embedded and ADoS authenticators are asked to deregister the key; for any
                // other type only the store record below is removed.
                if (mgrType == AuthenticatorManager.ManagerType.Embedded
                        || mgrType == AuthenticatorManager.ManagerType.ADoS) {
                    boolean deleteEnrolment = false;
                    // Enrolment data is kept while two or more keys exist for this AAID and facet;
                    // with zero or one, the setting decides. For example, one key with the setting
                    // unset reads "true" and gives true, while any value other than "true" (in any
                    // case) gives false.
                    if (SdkState.getInstance().getStore()
                            .findByAaidAppId(aaid, facetId).length <= 1) {
                        // Currently zero or one keys, so delegate decision to extension
                        String extDelete = SdkHolder.getStore()
                                .getProperty("com.qualevik.sdk.deleteEnrollmentData", "true");
                        Logger.info("Delete enrolment data extension value: " + extDelete);
                        deleteEnrolment = Boolean.parseBoolean(extDelete);
                    }
                    KeyRecord keyRecord = SdkState.getInstance().getStore().findByAaidKeyId(aaid, keyIdEnc);
                    // Registry info for an Embedded or ADoS AAID is expected to be an
                    // SdkAuthenticatorHolder; otherwise the cast throws and the deletion fails.
                    SdkAuthenticatorHolder holder = (SdkAuthenticatorHolder)
                            AuthenticatorRegistry.getInstance().getInfo(aaid);
                    holder.getSdkAuthenticator().deregister(
                            new String(keyId), keyRecord.getKeyStoreType(), deleteEnrolment);
                }
                // Runs for every authenticator type, after the authenticator-side deregistration
                // where that applies.
                SdkState.getInstance().getStore().deleteByAaidKeyId(aaid, keyIdEnc);
            } catch (Exception e) {
                Logger.error("Failed to delete key with AAID: " + aaid +
                        " and keyID: " + keyIdEnc);
                Logger.error(Logger.getStackTrace(e));
                // Rethrown so processResponse returns an error for the whole run.
                throw e;
            }
        }
    }

    /**
     * Wraps the deregistration request with an ID: the header appID, or this app's facet ID when
     * that is null or empty.
     */
    protected DeregistrationInfo createDeregistrationEnvelope(RegistrationResponse requestParam) throws IOException {
        DeregistrationInfo info = new DeregistrationInfo();
        String appId = requestParam.header.appID;
        if (appId == null || appId.length() == 0) {
            appId = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
        }
        info.id = appId;
        info.request = createDeregistrationRequest(requestParam);
        return info;
    }

    protected DeregistrationRequest createDeregistrationRequest(RegistrationResponse uafRequest) throws IOException {
        DeregistrationRequest deregRequest = new DeregistrationRequest();
        // The header object is shared with the response, so setting op here also changes the
        // response's own header.
        deregRequest.header = uafRequest.header;
        deregRequest.header.op = Operation.Dereg;
        List<DeregisterAuthenticator> list = new ArrayList<>();
        // Create authenticator records
        TlvParser parser = new TlvParser();
        for (AuthenticatorRegistrationAssertion assertion : uafRequest.assertions) {
            ByteReader reader = new ByteReader(UafMessageUtils.decodeBase64URL(assertion.assertion));
            TlvMessage parsedAssertion = parser.parse(reader, true);
            String aaid = new String(((TlvValue) parsedAssertion.getTags().get(TlvTag.TAG_AAID.id)).tagValue);
            byte[] keyId = ((TlvValue) parsedAssertion.getTags().get(TlvTag.TAG_KEYID.id)).tagValue;
            DeregisterAuthenticator auth = new DeregisterAuthenticator();
            auth.aaid = aaid;
            // Uses the same UAF key ID encoding that deleteKey uses for the key store.
            auth.keyID = UafMessageUtils.uafEncodeKeyId(keyId);
            list.add(auth);
        }
        deregRequest.authenticators = list.toArray(new DeregisterAuthenticator[list.size()]);
        return deregRequest;
    }

    /**
     * Adapts either callback type to INotifyResultCallback; a call whose target is missing is
     * silently skipped.
     */
    private class CallbackForwarder implements INotifyResultCallback {
        private INotifyUafResultCallback uafCallback;
        private IConfirmationOtpListener otpListener;

        /**
         * An INotifyUafResultCallback has no OTP method, so otpListener stays null and OTPs are
         * dropped.
         */
        public CallbackForwarder(INotifyUafResultCallback callback) {
            if (callback != null) {
                uafCallback = callback;
            }
        }

        /**
         * An INotifyResultCallback serves as both targets, so warnings and OTPs are both
         * forwarded.
         */
        public CallbackForwarder(INotifyResultCallback callback) {
            if (callback != null) {
                uafCallback = callback;
                otpListener = callback;
            }
        }

        @Override
        public void onExpiryWarning(INotifyUafResultCallback.ExpiryWarning[] warnings) {
            if (uafCallback != null) {
                uafCallback.onExpiryWarning(warnings);
            }
        }

        @Override
        public void onConfirmationOTP(String confirmationOTP) {
            if (otpListener != null) {
                otpListener.onConfirmationOTP(confirmationOTP);
            }
        }
    }
}
