/*
 * Registers the user with the FIDO server once the SDK is initialised. onUafInitialiseComplete
 * reads cin, channel, deviceToken, appId and an optional encoded registration request response
 * from the intent extras. It decodes that response into a FioRegRequestResponse and passes
 * everything to RegistrationRequestTask.process. The task calls back onSuccess, which returns the
 * registration response as URL-safe Base64 JSON with RESULT_OK, or onError, which returns the
 * Error's code.
 */
package com.telletro.boc.authapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.model.FioRegRequestResponse;
import com.telletro.boc.authapp.model.FioRegResponse;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.task.RegistrationRequestTask;
import com.telletro.boc.authapp.utils.JsonStringUtils;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;
import com.telletro.boc.sotp.fragment.CustomAuthFingerprintFragment;

import java.io.UnsupportedEncodingException;

public class RegistrationActivity extends AppCompatActivity implements RegistrationRequestTask.IRegistrationRequestSuccess, IOperationErrorCallback, IUafInitialiseCallback {

    public static final String EXTRA_IN_CIN = "cin";
    public static final String EXTRA_IN_CHANNEL = "channel";
    public static final String EXTRA_IN_DEVICE_TOKEN = "deviceToken";
    public static final String EXTRA_IN_APPID = "appId";
    /**
     * The value is expected to be URL-safe Base64 of the JSON form of FioRegRequestResponse.
     */
    public static final String EXTRA_IN_REG_REQUEST_RESPONSE = "fioRequestResponse";
    private JsonStringUtils jsonStringUtils = new JsonStringUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this class in the fragment's static field before initialisation, as the
        // authentication screens do.
        CustomAuthFingerprintFragment.activityClass = getClass();
        FidoSdkManager.initialise(this, this);
    }

    /**
     * Back presses are ignored, so only the callbacks close the screen.
     */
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

    @Override
    public void onSuccess(FioRegResponse fioRegResponse) {
        Intent resultIntent = new Intent();
        String response = jsonStringUtils.toJson3(fioRegResponse);
        try {
            // Mirrors the input format: the JSON is UTF-8 encoded, then Base64 encoded with '-'
            // and '_' and no line breaks.
            resultIntent.putExtra("response", Base64.encodeToString(response.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onUafInitialiseComplete() {
        // The launching intent must carry extras; each missing key yields null, which is passed on
        // unchanged.
        String cin = getIntent().getExtras().getString(EXTRA_IN_CIN, null);
        String channel = getIntent().getExtras().getString(EXTRA_IN_CHANNEL, null);
        String deviceToken = getIntent().getExtras().getString(EXTRA_IN_DEVICE_TOKEN, null);
        String appid = getIntent().getExtras().getString(EXTRA_IN_APPID, null);
        String registrationRequestResponse = getIntent().getExtras().getString(EXTRA_IN_REG_REQUEST_RESPONSE, null);

        FioRegRequestResponse fioRegRequestResponse = null;
        // A blank or missing value skips decoding, so process receives null.
        if (!AppPreferences.isBlank(registrationRequestResponse)) {
            try {
                // The decoded bytes are turned into a String with the platform default charset.
                String response_ = new String(Base64.decode(registrationRequestResponse,
                        Base64.URL_SAFE));
                fioRegRequestResponse = jsonStringUtils.fromJson3(response_, FioRegRequestResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        RegistrationRequestTask registrationRequestTask = new RegistrationRequestTask(cin, channel, deviceToken, appid);
        registrationRequestTask.setOnError(this);
        registrationRequestTask.setOnSuccess(this);
        // Receives either the decoded request response or null; outcomes arrive through onSuccess
        // or onError.
        registrationRequestTask.process(fioRegRequestResponse);
    }

    @Override
    public void onUafInitialiseFailed(int errorCode, String error) {
        // Every SDK initialisation failure is mapped to SDK_NOT_INITIALIZE.
        onError(Error.SDK_NOT_INITIALIZE);
    }
}
