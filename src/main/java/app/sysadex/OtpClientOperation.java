/*
 * Produces a one-time password by running a FIDO UAF authentication built from a stored policy,
 * then reading the OTP out of the response. generateOtp stores the client callback and validates
 * its inputs. When the SDK is ready, it resets the session and starts a background task. That task
 * loads the policy, narrows it to the account's keys when an account is given, and serialises one
 * request. On the main thread, the request goes to the processor with OtpAuthCallback, which maps
 * the assertions to authenticators and reports the OTP through the stored callback.
 * getRemainingSeconds works on its own, from the clock and the stored step length.
 */
package app.sysadex;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;

import app.keystore.KeyRecord;
import app.discovery.AuthenticatorRegistry;
import app.session.SessionManager;
import app.session.TimeProvider;
import app.sdk.SdkState;
import logging.Logger2;
import com.qualevik.fido.client.sdk.tlv.ByteReader;
import com.qualevik.fido.client.sdk.tlv.TlvMessage;
import app.uaf.embedded.CallbackHolder;
import app.uaf.embedded.SdkAuthenticatorHolder;

import com.qualevik.fido.client.sdk.auth.AuthenticationStarter;
import com.qualevik.fido.client.sdk.core.AuthenticationCallback;
import com.qualevik.fido.client.sdk.core.BackupAuthenticatorInfo;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;
import com.qualevik.fido.client.sdk.core.OOTPGenerationCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.tlv.TlvParser;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.tlv.TlvValue;
import com.qualevik.fido.client.sdk.manager.AuthenticatorManager;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class OtpClientOperation implements IUafCancellableClientOperation, OtpGenerator {

    /**
     * Set to the processor on each generateOtp call that passes validation, so
     * cancelAuthenticationUI can reach the running authentication.
     */
    private IUafCancellableClientOperation operation;

    private Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Every result and UI request from OtpAuthCallback is forwarded here. A new generateOtp call
     * replaces this target for any earlier request still in flight.
     */
    private OOTPGenerationCallback callback;

    protected AuthenticationCallback authCallback = new OtpAuthCallback();

    /**
     * Loads the policy and builds the request off the main thread, then starts authentication in
     * onPostExecute on the main thread. requestJson is written by the background step and read in
     * handleResult only when the code is zero.
     */
    private class OtpGenerateTask extends AsyncTask<Void, Void, Error> {

        private final AuthenticationStarter authenticationProcessor;
        private final String appId;
        private final String accountId;
        private final IFidoSdk.AuthenticatorFilter authenticatorFilter;
        private final IFidoSdk.OOTPGenerationMode otpMode;
        private String requestJson;

        OtpGenerateTask(AuthenticationStarter authenticationProcessor,
                        String appId,
                        String accountId,
                        IFidoSdk.AuthenticatorFilter authenticatorFilter,
                        IFidoSdk.OOTPGenerationMode otpMode) {
            this.authenticationProcessor = authenticationProcessor;
            this.appId = appId;
            this.accountId = accountId;
            this.authenticatorFilter = authenticatorFilter;
            this.otpMode = otpMode;
        }

        /**
         * Every failure becomes an Error rather than an exception. Processing errors keep their
         * own code, a missing stored policy yields NO_SUITABLE_AUTHENTICATOR, and anything else
         * maps to UNEXPECTED_ERROR.
         */
        protected Error generateOtpInBackground(Void... none) {
            Error returnValue;
            try {
                String tbsPolicy = OtpPolicyStore.getStoredPolicy();
                if (tbsPolicy == null)
                {
                    Logger2.error("No OOTP policy found.");
                    throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
                }
                requestJson = buildRequestJson(tbsPolicy);
                returnValue = Error.NO_ERROR;
            } catch (UafProcessingException e) {
                Logger2.error("OOTP Generation failed. Error: [" + e.getError() + "]");
                returnValue = e.getError();
            } catch (Throwable t) {
                Logger2.error("Exception thrown during OOTP generation");
                Logger2.error(Logger2.getStackTraceString(t));
                returnValue = Error.UNEXPECTED_ERROR;
            }

            return returnValue;
        }

        /**
         * Builds an Auth header at protocol version 1.0 for appId. In SignWithOTP mode it also
         * carries one extension whose data is "true"; in other modes exts stays unset.
         */
        protected OperationHeader buildHeader()
        {
            OperationHeader header = new OperationHeader();
            header.op = Operation.Auth;
            header.upv = new Version(1, 0);
            header.appID = appId;
            if (otpMode == IFidoSdk.OOTPGenerationMode.SignWithOTP)
            {
                header.exts = new Extension[1];
                header.exts[0] = new Extension();
                header.exts[0].id = "com.qualevik.otp.otpTransactionUI";
                header.exts[0].data = "true";
            }

            return header;
        }

        /**
         * The serialised message is a JSON array holding exactly one request.
         */
        protected String buildRequestJson(String tbsPolicy)
        {
            AuthenticationRequest[] uafRequest = new AuthenticationRequest[1];
            uafRequest[0] = new AuthenticationRequest();

            uafRequest[0].header = buildHeader();

            uafRequest[0].policy = parsePolicy(tbsPolicy);

            return gson.toJson(uafRequest);
        }

        /**
         * A zero code hands the built request to the processor with authCallback, so the outcome
         * arrives later through OtpAuthCallback. Any other code goes straight to the client
         * callback, and no authentication starts.
         */
        protected void handleResult(Error uafError) {
            Logger2.info("Generate OOTP post execute");

            if (uafError.getCode() == 0) {
                authenticationProcessor.authenticate(requestJson, null, authenticatorFilter, authCallback);
            } else {
                Logger2.error("Generate OOTP error. Code: " + uafError.getCode() + ". Message: " + uafError.getMessage());
                callback.onUafAuthenticationFailed(uafError);
            }
        }

        @Override
        protected Error doInBackground(Void... param) {
            return generateOtpInBackground(param);
        }

        /**
         * Keeps only the accepted lists in which every criterion has a stored key for this facet
         * and account, and pins each matched criterion to the first key's ID. For example,
         * accepted [[A],[B,C]] with stored keys for A and B but none for C becomes [[A]]. If no
         * list survives, NO_SUITABLE_AUTHENTICATOR is thrown and the task reports it.
         */
        protected void filterAcceptedCriteria(Policy policy) {

            // This lookup cache is shared by all lists in one pass, so an AAID that appears in
            // several criteria queries the store once.
            Map<String, KeyRecord[]> matchingKeysMap = new HashMap<>();

            List<MatchCriteria[]> validCriteria = new ArrayList<>();

            boolean invalidCriteria;

            String facetId = appId;

            // A null or empty appId falls back to the app's own facet ID for the key lookup.
            if (facetId == null || facetId.length() == 0) {
                facetId = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
            }

            KeyRecord[] authenticators;

            for (MatchCriteria[] matchCriteria : policy.accepted) {
                invalidCriteria = false;
                for (MatchCriteria criteria : matchCriteria) {

                    authenticators = findAuthenticators(matchingKeysMap, criteria, facetId);
                    if (authenticators == null || authenticators.length == 0) {
                        invalidCriteria = true;
                        break;
                    } else {
                        // A single key ID limits the criterion to the first stored key, even when
                        // the account has several.
                        criteria.keyIDs = new String[1];
                        criteria.keyIDs[0] = authenticators[0].getKeyId();
                    }
                }
                if (!invalidCriteria) {
                    validCriteria.add(matchCriteria);
                }
            }

            if (validCriteria.size() == 0)
            {
                Logger2.error("No suitable authenticators found for generating OOTP.");
                throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
            }

            policy.accepted = validCriteria.toArray(new MatchCriteria[validCriteria.size()][]);
        }

        /**
         * Only aaid[0] of a criterion is consulted. A null or empty result is cached like any
         * other, so later criteria with the same AAID skip the store and are rejected too.
         */
        protected KeyRecord[] findAuthenticators(Map map, MatchCriteria criteria, String facetId) {
            KeyRecord[] authenticators;
            if (map.containsKey(criteria.aaid[0])) {
                authenticators = (KeyRecord[]) map.get(criteria.aaid[0]);
            } else {
                authenticators = SdkState.getInstance().getStore().findByAaidAppIdUsername(criteria.aaid[0], facetId, accountId);
                map.put(criteria.aaid[0], authenticators);
            }
            return authenticators;
        }

        /**
         * The stored JSON becomes the accepted array. Without an accountId it is used exactly as
         * stored, with no key IDs added.
         */
        protected Policy parsePolicy(String tbsPolicy) {

            Policy policy = new Policy();

            policy.accepted = gson.fromJson(tbsPolicy, MatchCriteria[][].class);

            if (accountId != null) {
                filterAcceptedCriteria(policy);
            }

            return policy;
        }

        @Override
        protected void onPostExecute(Error result) {
            handleResult(result);
        }
    }

    /**
     * quotient is the index of the time step; remainder is the number of seconds left in it.
     */
    private class TimeWindow {
        long quotient;
        int remainder;
    }

    /**
     * With epochSeconds 125 and timeInterval 60, quotient is 2 and remainder is 60 - (125 - 120) =
     * 55. At an exact boundary such as 120, the remainder is the full 60 rather than 0, so results
     * run from 1 to timeInterval. A zero interval makes the division throw ArithmeticException.
     */
    private TimeWindow computeTimeWindow(long epochSeconds, int timeInterval){

        TimeWindow timeWindow = new TimeWindow();
        timeWindow.quotient = epochSeconds / timeInterval;
        timeWindow.remainder = (int)(timeInterval - (epochSeconds - (timeWindow.quotient * timeInterval)));

        return timeWindow;
    }

    /**
     * Checks the arguments in order and reports only the first null one, as UNEXPECTED_ERROR
     * through authCallback. That call forwards to callback, so callback must already be set.
     */
    private boolean validateInputs(AuthenticationStarter authenticationProcessor, IFidoSdk.AuthenticatorFilter authenticatorFilter, IFidoSdk.OOTPGenerationMode mode) {
        boolean isValid = true;

        if (authenticationProcessor == null)
        {
            Logger2.error("authenticationProcessor is null");
            isValid = false;
            authCallback.onUafAuthenticationFailed(Error.UNEXPECTED_ERROR);
        }
        else if (authenticatorFilter == null)
        {
            Logger2.error("authenticatorFilter is null");
            isValid = false;
            authCallback.onUafAuthenticationFailed(Error.UNEXPECTED_ERROR);
        }
        else if (mode == null)
        {
            Logger2.error("mode is null");
            isValid = false;
            authCallback.onUafAuthenticationFailed(Error.UNEXPECTED_ERROR);
        }

        return isValid;
    }

    @Override
    public void generateOtp(AuthenticationStarter authenticationProcessor,
                         String appId,
                         String accountId,
                         IFidoSdk.AuthenticatorFilter authenticatorFilter,
                         IFidoSdk.OOTPGenerationMode mode,
                         OOTPGenerationCallback ootpGenerationCallback) {

        Logger2.info("***************************");
        Logger2.info("SDK UAF GENERATE OOTP START");
        Logger2.info("***************************");

        // Validation failures and the not-ready case are both reported through this callback, so
        // it has to exist before any other step.
        Objects.requireNonNull(ootpGenerationCallback, "ootpGenerationCallback is null");

        // Assigned before validateInputs, because that method reports failures through
        // authCallback and therefore through this field.
        callback = ootpGenerationCallback;

        if (!validateInputs(authenticationProcessor, authenticatorFilter, mode)) return;

        // The processor must also implement IUafCancellableClientOperation; otherwise this cast
        // throws ClassCastException.
        operation = (IUafCancellableClientOperation) authenticationProcessor;

        if (SdkState.getInstance().isReady()) {
            SessionManager.getInstance().reset(null);

            new OtpGenerateTask(
                    authenticationProcessor,
                    appId,
                    accountId,
                    authenticatorFilter,
                    mode).execute();
        } else {
            callback.onUafAuthenticationFailed(Error.SDK_NOT_INITIALISED);
        }
    }

    @Override
    public void cancelAuthenticationUI() {
        // Does nothing until some generateOtp call has passed validation.
        if (operation != null) {
            operation.cancelAuthenticationUI();
        }
    }

    /**
     * Returns the seconds left in the current OTP time step. A failure reading the interval
     * surfaces as an unchecked RuntimeException rather than as a callback error.
     */
    @Override
    public int getRemainingSeconds() {

        int timeInterval;
        try {
            timeInterval = OtpTimeInterval.getTimeInterval();
        }
        catch (Exception e) {
            throw new RuntimeException("Failed to get OOTP time interval.", e);
        }

        // Clock milliseconds are truncated to whole seconds since the epoch.
        long epochSeconds = TimeProvider.getClock().now().getTime() / 1000;

        TimeWindow timeWindow = computeTimeWindow(epochSeconds, timeInterval);

        return timeWindow.remainder;
    }

    /**
     * Adapts authentication events to the OTP flow. Completion becomes onOtpGenerated, and every
     * other event passes unchanged to the outer client callback.
     */
    protected class OtpAuthCallback extends AuthenticationCallback {

        @Override
        public void onAuthenticationAttemptFailed(Authenticator authenticator, Bundle bundle) {
            OtpClientOperation.this.callback.onAuthenticationAttemptFailed(authenticator, bundle);
        }

        @Override
        public void onUafAuthenticationComplete(String uafResponse) {

            String otpValue = null;
            String transactionData = null;
            Authenticator[] authenticators = null;
            int i;

            try {

                AuthenticationResponse[] uafResponses;

                // Only the first response in the message is read. Validation errors arrive as
                // UafProcessingException and keep their code.
                uafResponses = (AuthenticationResponse[]) UafMessageUtils.validateUafMessage(uafResponse,
                        UafMessageUtils.OpDirection.Response, Operation.Auth);

                // This array lines up index by index with the first response's assertions.
                authenticators = new Authenticator[uafResponses[0].assertions.length];

                for (i = 0; i < uafResponses[0].assertions.length; i++)
                {
                    // Each assertion is matched to its registry record by the AAID inside its own
                    // TLV data.
                    CallbackHolder callbackHolder = AuthenticatorRegistry.getInstance().getRecordByAaid(extractAaid(uafResponses[0].assertions[i]));

                    authenticators[i] = callbackHolder.getItem().getAuthenticator();

                    //Extract OTP and Transaction Data if the authenticator was of form factor OTP
                    if (callbackHolder.getCallback().getType() == AuthenticatorManager.ManagerType.Embedded ||
                            callbackHolder.getCallback().getType() == AuthenticatorManager.ManagerType.ADoS) {
                        // If several assertions come from OTP-factor authenticators, later values
                        // overwrite earlier ones. If none do, otpValue and transactionData stay
                        // null and are passed on as null.
                        if ((((SdkAuthenticatorHolder) callbackHolder.getItem()).getSdkAuthenticator()).getFactor() ==
                                com.qualevik.sdk.authenticator.Authenticator.Factor.OTP) {
                            //Extract the OTP and Transaction Data so they can be passed to onOtpGenerated
                            for (Extension e : uafResponses[0].assertions[i].exts) {
                                // Extension ids other than these two are ignored.
                                switch (e.id) {
                                    case "com.qualevik.otpValue":
                                        otpValue = e.data;
                                        break;
                                    case "com.qualevik.transactionData":
                                        transactionData = e.data;
                                        break;
                                }
                            }
                        }
                    }
                }
            } catch (UafProcessingException e) {
                Logger2.error("OOTP Generation Completion failed. Error: [" + e.getError() + "]");
                onUafAuthenticationFailed(e.getError());
                return;
            } catch (Throwable t) {
                // Any other failure, including a malformed assertion thrown from extractAaid, ends
                // as UNEXPECTED_ERROR, and onOtpGenerated is not called.
                Logger2.error("Exception thrown during OOTP generation completion");
                Logger2.error(Logger2.getStackTraceString(t));
                onUafAuthenticationFailed(Error.UNEXPECTED_ERROR);
                return;
            }

            Logger2.info("******************************");
            Logger2.info("SDK UAF GENERATE OOTP COMPLETE");
            Logger2.info("******************************");

            // Reached only when every assertion was processed without an exception. The extra
            // Bundle is always empty.
            OtpClientOperation.this.callback.onOtpGenerated(
                    otpValue,
                    transactionData,
                    authenticators,
                    new Bundle());
        }

        @Override
        public void onUafAuthenticationFailed(Error error) {
            OtpClientOperation.this.callback.onUafAuthenticationFailed(error);
        }

        @Override
        public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
            OtpClientOperation.this.callback.onPagedUIAuthenticatorsReady(pagedUIAuthenticators);
        }

        @Override
        public void onChooseBackupAuthenticator(BackupAuthenticatorInfo info) {
            OtpClientOperation.this.callback.onChooseBackupAuthenticator(info);
        }

        @Override
        public void displayTransaction(Transaction transaction, IDisplayTransactionCallback cb) {
            OtpClientOperation.this.callback.displayTransaction(transaction, cb);
        }

        @Override
        public void onServerData(String serverData, IServerDataAuthenticateCallback serverDataAuthenticateCallback) {
            OtpClientOperation.this.callback.onServerData(serverData, serverDataAuthenticateCallback);
        }

        @Override
        public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback callback) {
            OtpClientOperation.this.callback.chooseAuthenticator(authenticators, callback);
        }

        @Override
        public void chooseAccount(AccountInfo[] accounts, IChooseAccountCallback chooseAccountCallback) {
            OtpClientOperation.this.callback.chooseAccount(accounts, chooseAccountCallback);
        }

        /**
         * Decodes the URL-safe Base64 assertion, parses it as TLV, and returns the AAID tag's
         * bytes as a String in the platform default charset. A parse failure becomes a
         * RuntimeException, which the completion handler turns into UNEXPECTED_ERROR.
         */
        protected String extractAaid(AuthenticatorSignAssertion sa)
        {
            ByteReader reader = new ByteReader(Base64.decode(sa.assertion, Base64.URL_SAFE));

            TlvParser parser = new TlvParser();
            TlvMessage message;
            Map<?, ?> tags;
            TlvValue tag;
            try {
                message = parser.parse(reader, false);
            } catch (Exception e) {
                Logger2.error("Invalid sign assertion.");
                throw new RuntimeException("Invalid sign assertion.", e);
            }

            tags = message.getTags();

            tag = (TlvValue) tags.get(TlvTag.TAG_AAID.code);

            return new String(tag.tagValue);
        }
    }
}
