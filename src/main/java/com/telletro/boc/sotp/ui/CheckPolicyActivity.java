/*
 * Checks whether the device meets the authentication policy and returns the outcome to the caller.
 * onCreate requires API 23+ and an enrolled fingerprint before starting SDK initialisation.
 * onUafInitialiseComplete runs device verification and, if it passes, an authenticator task whose
 * boolean result goes back with RESULT_OK. Errors go back with the error code as the result code
 * and response set to false. Each result also reports whether fingerprint hardware is available.
 */
package com.telletro.boc.sotp.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;
import com.telletro.boc.sotp.model.SoftTokenDeviceVerifyResponse;
import com.telletro.boc.sotp.task.DeviceVerifyTask;
import com.telletro.boc.authapp.task.FidoAuthenticatorTask;

import app.sotp.ActivityLauncher;

import java.util.List;

public class CheckPolicyActivity extends AppCompatActivity
		implements FidoAuthenticatorTask.IAuthenticatorCheckResult,
		IOperationErrorCallback, IUafInitialiseCallback {

	/**
	 * Filled lazily by isFingerprintHardwareAvailable and also set in onCreate.
	 */
	private FingerprintManager fingerprintManager = null;

	/**
	 * True only on API 23+ when the service exists, the permission is granted and hardware is
	 * detected.
	 */
	private boolean isFingerprintHardwareAvailable() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (fingerprintManager == null) {
				fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
			}
			if (fingerprintManager != null
					&& ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT)
							== PackageManager.PERMISSION_GRANTED) {
				return fingerprintManager.isHardwareDetected();
			}
		}
		return false;
	}

	/**
	 * Returns true when hardware is unavailable, so only usable hardware with zero enrolled
	 * fingerprints gives false.
	 */
	private boolean isFingerprintEnrolled() {
		boolean enrolled = true;
		if (isFingerprintHardwareAvailable()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT)
						== PackageManager.PERMISSION_GRANTED) {
					enrolled = fingerprintManager.hasEnrolledFingerprints();
				}
			}
		}
		return enrolled;
	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled while checking the policy
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Devices below API 23 are reported as INCOMPATIBLE_DEVICE without initialising the SDK.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
			if (isFingerprintEnrolled()) {
				FidoSdkManager.initialise(this, this);
			} else {
				onError(Error.FINGERPRINT_NOT_FOUND);
				finish();
			}
		} else {
			onError(Error.INCOMPATIBLE_DEVICE);
			finish();
		}
	}

	@Override
	public void onError(Error error) {
		Intent result = new Intent();
		result.putExtra("error", error);
		result.putExtra("response", false);
		// Recomputed at each use, so the caller gets the current hardware state.
		result.putExtra("hasFingerprint", isFingerprintHardwareAvailable());
		setResult(error.getCode(), result);
		finish();
	}

	@Override
	public void onResult(boolean response, List<List<String>> transientFailureResponse) {
		Intent result = new Intent();
		result.putExtra("response", response);
		result.putExtra("hasFingerprint", isFingerprintHardwareAvailable());
		result.putExtra("checkPolicy", true);
		setResult(Activity.RESULT_OK, result);
		finish();
	}

	@Override
	public void onUafInitialiseComplete() {
		DeviceVerifyTask deviceVerifyTask = new DeviceVerifyTask(
				FidoSdkManager.getAppContext());
		SoftTokenDeviceVerifyResponse deviceVerifyResponse = deviceVerifyTask.process();
		if (deviceVerifyResponse == null) {
			onError(Error.DEVICE_CHECKING_ERROR);
			return;
		} else if (!deviceVerifyResponse.getResult()) {
			// Blacklist entries are recorded only when auth data exists. Either way the server's
			// code and message are returned. Unlike authentication, code 0x32e here only
			// blacklists "F" and still fails.
			if (ActivityLauncher.hasAuthData(this)) {
				if (deviceVerifyResponse.getCode() == 0x32e
						|| deviceVerifyResponse.getCode() == 0x22d
						|| deviceVerifyResponse.getCode() == 0x22e
						|| deviceVerifyResponse.getCode() == 0x22f
						|| deviceVerifyResponse.getCode() == 0x230) {
					AppPreferences.setBlackListAuthenticator("F");
				}

				if (deviceVerifyResponse.getCode() == 0x229
						|| deviceVerifyResponse.getCode() == 0x22a
						|| deviceVerifyResponse.getCode() == 0x22b
						|| deviceVerifyResponse.getCode() == 0x22c) {
					AppPreferences.setBlackListAuthenticator("B");
				}
			}
			onError(new Error(deviceVerifyResponse.getCode(), deviceVerifyResponse.getMessage()));
			return;
		}

		// A passing verification clears the blacklist before the authenticator task reports its
		// result through onResult or onError.
		AppPreferences.setBlackListAuthenticator(null);
		FidoAuthenticatorTask fidoAuthenticatorTask = new FidoAuthenticatorTask();
		fidoAuthenticatorTask.setOnResult(this);
		fidoAuthenticatorTask.setOnError(this);
		fidoAuthenticatorTask.execute((Void) null);
	}

	@Override
	public void onUafInitialiseFailed(int i, String s) {
		onError(Error.SDK_NOT_INITIALIZE);
	}
}
