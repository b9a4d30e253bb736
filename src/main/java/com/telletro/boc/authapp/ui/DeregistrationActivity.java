/*
 * Clears the local registration without initialising the FIDO SDK. If a key is stored, it nulls
 * the key and the blacklist setting and returns the old key with RESULT_OK. Otherwise it returns
 * USER_NOT_YET_REGISTER as the result code.
 */
package com.telletro.boc.authapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;

public class DeregistrationActivity extends AppCompatActivity implements IOperationErrorCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets an app context on FidoSdkManager only when none is held yet, before any preferences
        // are read.
        if (FidoSdkManager.getAppContext() == null){
            FidoSdkManager.setAppContext(this);
        }
        // The key is read before clearing so it can still be handed back to the caller.
        final String fioKey = AppPreferences.getFioKey();
        if (AppPreferences.isBlank(fioKey)) {
            onError(Error.USER_NOT_YET_REGISTER);
            // Returning here skips the clearing steps, so nothing is changed when no key was
            // stored.
            return;
        }
        AppPreferences.setFioKey(null);
        AppPreferences.setBlackListAuthenticator(null);

        Intent resultIntent = new Intent();
        // The old key is returned so the caller knows which registration was removed.
        resultIntent.putExtra("response", fioKey);

        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onError(Error error) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("error", error);

        setResult(error.getCode(), resultIntent);
        finish();
    }
}
