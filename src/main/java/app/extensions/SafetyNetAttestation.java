package app.extensions;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sdk.SdkState;
import app.security.util.CryptoUtils;
import logging.Logger;
import app.uaf.embedded.AuthRequestBase;
import app.safetynet.AttestationClients;
import safetynet.AttestationResult;
import app.tasks.FailureListener;
import app.tasks.SuccessListener;

import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fidosdklib.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.c_2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class SafetyNetAttestation implements ExtensionGenerator {

    private ExtensionListener listener;
    private Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private ApiConnectionCallbacks apiCallbacks = new ApiConnectionCallbacks();
    private AuthRequestBase authRequest;
    ExtensionStore settings;

    public SafetyNetAttestation() {
        settings = SdkHolder.getStore();
    }

    private void runAttestation(){

        c_2 api = SdkState.getInstance().getGoogleApiClient();

        if (api == null){

            Bundle b = new Bundle();
            b.putString("fido.uaf.safetynet","p");
            listener.onSuccess(b);

        } else {

            if (!api.k()) {

                // Not connected: start connecting and report without an attestation
                Bundle b = new Bundle();
                b.putString("fido.uaf.safetynet","p");

                api.d();
                listener.onSuccess(b);

            } else {

                sendAttestationRequest(authRequest.id, api);
            }
        }
    }

    private void sendAttestationRequest(String input, c_2 api){

        final Bundle b = new Bundle();

        try {

            byte[] request = buildRequestJson(input);

            AttestationClients.createClient(SdkState.getInstance().getContext())
                    .attest(request, SdkState.getInstance().getContext().getString(R.string.google_api_key))
                    .addSuccessListener(new SuccessListener<AttestationResult>() {
                        @Override
                        public void onSuccess(AttestationResult result) {

                            b.putString("fido.uaf.safetynet", result.getJws());
                            listener.onSuccess(b);
                        }
                    }).addFailureListener(new FailureListener() {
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

            int res = com.google.android.gms.common.b_2.q().i(SdkState.getInstance().getContext());

            if (res == ConnectionResult.SUCCESS){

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

            listener.onSuccess(null);
        }
    }

    private class ApiConnectionCallbacks implements c_2.b_2, c_2.c_3 {

        @Override
        public void a(int i) {
            Logger.info("SafetyNet API Connection Suspended: " + i);
            runAttestation();
        }

        @Override
        public void e(@Nullable Bundle bundle) {
            Logger.info("SafetyNet API Connected.");
            runAttestation();
        }

        @Override
        public void j(@NonNull ConnectionResult connectionResult) {
            int code = connectionResult.o();
            String message = connectionResult.p();
            Logger.error("SafetyNet API Connection Failed. Code: " + code + ", Message: " + message);
            runAttestation();
        }
    }

    private class ChallengeNonce {

        public ChallengeNonce(String nonceInput){

            byte[] finalChallengeBytes;

            try {
                finalChallengeBytes = CryptoUtils.sha256((short) 1, nonceInput.getBytes());
            } catch (Exception e){
                Logger.error("Failed to generate final challenge hash for SafetyNet nonce.");
                throw new RuntimeException("Failed to generated final challenge hash for SafetyNet nonce.", e);
            }

            UafMessageUtils.encodeBase64URLSafeStringWithPadding(finalChallengeBytes);
        }
    }
}
