/*
 * Reports to the caller whether the device can use the FIDO authenticator. onCreate first checks
 * the API level and fingerprint readiness, and only then starts SDK initialisation. On completion
 * a FidoAuthenticatorTask runs, and its answer comes back in onResult as a boolean "response"
 * extra with RESULT_OK. Errors return the Error's code as the result code with response set to
 * false.
 */
package com.telletro.boc.authapp.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.task.FidoAuthenticatorTask;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.utils.FidoSdkManager;

import java.util.List;

public class CheckPolicyActivity extends AppCompatActivity implements FidoAuthenticatorTask.IAuthenticatorCheckResult, IOperationErrorCallback, IUafInitialiseCallback {

    // Only reports "not ready" when the sensor is usable and no fingerprint is enrolled
    private boolean isFingerprintReady() {
        // Starts as true, so a missing service, a denied USE_FINGERPRINT permission or absent
        // hardware all count as ready; for example, without the permission it returns true.
        boolean result = true;

        // FingerprintManager exists only from API 23 (M), so older devices skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
            if (fingerprintManager != null) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED
                        && fingerprintManager.isHardwareDetected()) {
                    // Reached only with the permission granted and hardware present, so enrolment
                    // alone decides the result here.
                    result = fingerprintManager.hasEnrolledFingerprints();
                }
            }
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isFingerprintReady()) {
                FidoSdkManager.initialise(this, this);
            } else {
                onError(Error.FINGERPRINT_NOT_FOUND);
                finish();
            }
        } else {
            // Below API 23, the device is reported as INCOMPATIBLE_DEVICE without initialising the
            // SDK.
            onError(Error.INCOMPATIBLE_DEVICE);
            finish();
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onError(Error error) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("error", error);
        // The false response lets a caller that reads only the boolean treat any error as no
        // support.
        resultIntent.putExtra("response", false);
        setResult(error.getCode(), resultIntent);
        finish();
    }

    @Override
    public void onResult(boolean result, List<List<String>> aaids) {
        Intent resultIntent = new Intent();
        // Only the boolean is passed back to the caller.
        resultIntent.putExtra("response", result);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onUafInitialiseComplete() {
        // Started only after SDK initialisation succeeds; both onResult and onError end in finish.
        FidoAuthenticatorTask fidoAuthenticatorTask = new FidoAuthenticatorTask();
        fidoAuthenticatorTask.setOnResult(this);
        fidoAuthenticatorTask.setOnError(this);
        fidoAuthenticatorTask.execute((Void) null);
    }

    @Override
    public void onUafInitialiseFailed(int errorCode, String error) {
        // All initialisation failures are reported as SDK_NOT_INITIALIZE.
        onError(Error.SDK_NOT_INITIALIZE);
    }
}
