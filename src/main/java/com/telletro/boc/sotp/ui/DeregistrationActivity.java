/*
 * Removes the stored registration from the device and hands the outcome back to the calling
 * activity. Creating the activity starts SDK initialisation, and all further work waits for its
 * callback. On success, the "D409#0302" enrolment is reset through reenrol, and a UAF Dereg
 * request is sent when a key ID is stored. clearSession then runs whether that deregistration
 * succeeds or fails. clearSession wipes the stored IDs, key files and encPreOtp file, then returns
 * the previous token with RESULT_OK, or reports USER_NOT_YET_REGISTER when no token was stored.
 */
package com.telletro.boc.sotp.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;

import app.sotp.KeyFileHelper;

public class DeregistrationActivity extends AppCompatActivity implements IUafInitialiseCallback,
        IOperationErrorCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this activity as the initialise callback, so nothing else happens until
        // onUafInitialiseComplete or onUafInitialiseFailed is called.
        FidoSdkManager.initialise(this, this);
    }

    @Override
    public void onError(Error error) {
        Intent intent = new Intent();
        intent.putExtra("error", error);
        // The error's own code becomes the result code, so the caller can tell failures apart from
        // RESULT_OK without reading the extra.
        setResult(error.getCode(), intent);
        finish();
    }

    @Override
    public void onUafInitialiseFailed(int errorCode, String description) {
        onError(Error.SDK_NOT_INITIALIZE);
    }

    @Override
    public void onUafInitialiseComplete() {
        try {
            FidoSdkManager.getFidoSdk().reenrol("D409#0302",
                    AppPreferences.getFioKey(), AppPreferences.getAppId());
        } catch (UafProcessingException e) {
            // A reenrol failure is only logged; deregistration and session clearing still go
            // ahead.
            e.printStackTrace();
        }
        if (!AppPreferences.isBlank(AppPreferences.getKeyId())) {
            // UAF deregistration request for the stored authenticator key
            String dereg = "[{\"header\":{\"upv\":{\"major\":1,\"minor\":0},\"op\":\"Dereg\",\"appID\":\"" + AppPreferences
                    .getAppId() + "\"},\"authenticators\":[{\"aaid\":\"" + AppPreferences.getNativeAaid() + "\",\"keyID\":\"" + AppPreferences.getKeyId() + "\"}]}]";
            // Both callbacks clear the session, so local data is removed even when the SDK rejects
            // the request.
            FidoSdkManager.getFidoSdk().deregister(dereg, new IUafDeregistrationCallback() {
                @Override
                public void onUafDeregistrationComplete() {
                    clearSession();
                }

                @Override
                public void onUafDeregistrationFailed(int errorCode, String description) {
                    clearSession();
                }
            });
        } else {
            clearSession();
        }
    }

    private void clearSession() {
        AppPreferences.setKeyId(null);
        AppPreferences.setPasscodeKeyId(null);
        AppPreferences.setAppId(null);
        AppPreferences.setNativeAaid(null);
        AppPreferences.setOfflineCurrentAttempts(-1);
        KeyFileHelper.deleteKey("POTP_RSA_KEY");
        KeyFileHelper.deleteKey("OT_RSA_KEY");
        FidoSdkManager.getAppContext().deleteFile("encPreOtp");
        // The token is read before it is cleared so it can be returned to the caller as the
        // response extra.
        String token = AppPreferences.getFioKey();
        if (AppPreferences.isBlank(token)) {
            onError(Error.USER_NOT_YET_REGISTER);
            return;
        }
        AppPreferences.setFioKey(null);
        AppPreferences.setBlackListAuthenticator(null);
        Intent intent = new Intent();
        intent.putExtra("response", token);
        setResult(RESULT_OK, intent);
        finish();
    }
}
