/*
 * Produces the SafetyNet extension bundle for an auth request and reports it through the
 * ExtensionListener passed to generate. generate checks the stored setting and Play Services, then
 * either runs the attestation at once or asks SdkState to connect the Google API, whose callbacks
 * re-enter runAttestation. The request and listener are held in fields between these steps, so
 * each generate call replaces the ones a pending attestation will use. Each path ends in
 * listener.onSuccess, with the JWS result, a short marker string, or null when the extension is
 * off.
 */
package app.extensions;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sdk.SdkState;
import app.security.util.CryptoUtils;
import logging.Logger;
import app.uaf.embedded.AuthRequestBase;
import safetynet.SafetyNet;
import safetynet.AttestationResult;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fidosdklib.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class SafetyNetAttestation implements ExtensionGenerator {

    private ExtensionListener listener;
    private Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private ApiConnectionCallbacks apiCallbacks = new ApiConnectionCallbacks();
    /**
     * Set by generate and read later by runAttestation for the request id.
     */
    private AuthRequestBase authRequest;
    ExtensionStore settings;

    public SafetyNetAttestation() {
        settings = SdkHolder.getStore();
    }

    /**
     * Called directly from generate and from every connection callback. When the client is absent
     * or not connected, it reports the marker bundle instead of waiting.
     */
    private void runAttestation(){

        GoogleApiClient api = SdkState.getInstance().getGoogleApiClient();

        if (api == null){

            Bundle b = new Bundle();
            b.putString("fido.uaf.safetynet","p");
            listener.onSuccess(b);

        } else {

            if (!api.isConnected()) {

                // Not connected: start connecting and report without an attestation
                Bundle b = new Bundle();
                b.putString("fido.uaf.safetynet","p");

                // The connection is started but not awaited; the listener is answered straight
                // away in this call.
                api.connect();
                listener.onSuccess(b);

            } else {

                sendAttestationRequest(authRequest.id, api);
            }
        }
    }

    private void sendAttestationRequest(String input, GoogleApiClient api){

        // Final so that both async listeners can fill the same bundle; whichever one fires adds
        // its value and answers the listener.
        final Bundle b = new Bundle();

        try {

            byte[] request = buildRequestJson(input);

            SafetyNet.createClient(SdkState.getInstance().getContext())
                    .attest(request, SdkState.getInstance().getContext().getString(R.string.google_api_key))
                    .addOnSuccessListener(new OnSuccessListener<AttestationResult>() {
                        @Override
                        public void onSuccess(AttestationResult result) {

                            b.putString("fido.uaf.safetynet", result.getJws());
                            listener.onSuccess(b);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    b.putString("fido.uaf.safetynet", "a");
                    listener.onSuccess(b);
                }
            });
        } catch (Exception e) {

            b.putString("fido.uaf.safetynet", "e");
            listener.onSuccess(b);
        }
    }

    /**
     * Serialises a ChallengeNonce with Gson into a JSON object holding its nonce field, and
     * returns the bytes in the platform default charset.
     */
    private byte[] buildRequestJson(String input){

        ChallengeNonce cn = new ChallengeNonce(input);
        String jsonreq = gson.toJson(cn);
        return jsonreq.getBytes();
    }

    @Override
    public void generate(AuthRequestBase authRequest, ExtensionListener listener){

        this.authRequest = authRequest;
        this.listener = listener;

        // Only run attestation if an SafetyNet has been configured and not already registered
        if (settings.getString("fido.uaf.safetynet",null) != null  && !settings.hasAuthenticator("fido.uaf.safetynet")){

            int res = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(SdkState.getInstance().getContext());

            if (res == ConnectionResult.SUCCESS){

                // On this branch generate returns before the listener is answered; the callbacks
                // passed here drive runAttestation later.
                if (!SdkState.getInstance().isConnected()) {

                    SdkState.getInstance().connectGoogleApi(apiCallbacks, apiCallbacks);

                } else {

                    runAttestation();
                }

            } else {

                Logger.info("Google API not available. Result of isGooglePlayServicesAvailable: " + res);
                Bundle b = new Bundle();
                b.putString("fido.uaf.safetynet","p");
                listener.onSuccess(b);
            }

        } else {

            // The listener is still answered on this path, with a null bundle.
            listener.onSuccess(null);
        }
    }

    /**
     * Every connection outcome, including suspension and failure, ends in runAttestation. After a
     * failure, runAttestation sees an unconnected client, calls connect again and reports the
     * marker.
     */
    private class ApiConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

        @Override
        public void onConnectionSuspended(int i) {
            Logger.info("SafetyNet API Connection Suspended: " + i);
            runAttestation();
        }

        @Override
        public void onConnected(@Nullable Bundle bundle) {
            Logger.info("SafetyNet API Connected.");
            runAttestation();
        }

        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            int code = connectionResult.getErrorCode();
            String message = connectionResult.getErrorMessage();
            Logger.error("SafetyNet API Connection Failed. Code: " + code + ", Message: " + message);
            runAttestation();
        }
    }

    private class ChallengeNonce {

        private String nonce;

        public ChallengeNonce(String nonceInput){

            byte[] finalChallengeBytes;

            try {
                // The nonce is the SHA-256 hash from CryptoUtils over the request id's bytes,
                // Base64 URL-safe encoded with padding. A hashing failure is rethrown, and the
                // caller's catch turns it into the error marker.
                finalChallengeBytes = CryptoUtils.sha256((short) 1, nonceInput.getBytes());
            } catch (Exception e){
                Logger.error("Failed to generate final challenge hash for SafetyNet nonce.");
                throw new RuntimeException("Failed to generated final challenge hash for SafetyNet nonce.", e);
            }

            nonce = UafMessageUtils.encodeBase64URLSafeStringWithPadding(finalChallengeBytes);
        }
    }
}
