/*
 * An activity with no layout that builds a soft-token pre-registration request once the FIDO SDK
 * has initialised. It checks authType, runs a device check, and then either builds the request
 * directly or, when a fioId is given, sends it through an asynchronous task. The task's
 * post-execute calls back onSuccess or onError. Every path ends in finish(), with either a Base64
 * "response" extra or an "error" extra whose code is the result code.
 */
package com.telletro.boc.sotp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;
import com.telletro.boc.authapp.utils.JsonStringUtils;
import com.telletro.boc.sotp.model.SoftTokenDeviceVerifyResponse;
import com.telletro.boc.sotp.model.SoftTokenRegRequest;
import com.telletro.boc.sotp.task.CreatePreRegistrationRequestTask;
import com.telletro.boc.sotp.task.DefaultCreatePreRegistrationRequestPostExecute;
import com.telletro.boc.sotp.task.DeviceVerifyTask;

import app.sotp.LocaleHelper;

import java.io.UnsupportedEncodingException;

/**
 * Entry Activity for SoftToken pre-registration; reads fio id, cin, channel and authType
 */
public class PreRegistrationActivity  extends AppCompatActivity implements DefaultCreatePreRegistrationRequestPostExecute.ICreateAuthenticationResponseSuccess, IOperationErrorCallback, IUafInitialiseCallback {

	private JsonStringUtils jsonStringUtils = new JsonStringUtils();
	
	public static final String EXTRA_IN_FIO_ID = "fioId";
	public static final String EXTRA_IN_CIN = "cin";
	public static final String EXTRA_IN_CHANNEL = "channel";
	public static final String EXTRA_IN_AUTH_TYPE = "authType";

	@Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.withLocale(newBase, AppPreferences.getLocaleFrom(newBase)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FidoSdkManager.initialise(this, this);
	}

	@Override
	public void onError(Error error) {
		Intent intent = new Intent();
		intent.putExtra("error", error);
		setResult(error.getCode(), intent);
        finish();
	}

	@Override
	public void onSuccess(SoftTokenRegRequest request) {
		// request may be null, and then no language is set. When present, it gets the app's
		// current locale before serialisation.
		if(request!=null){
			request.setLang(AppPreferences.getLocale());
		}
		Intent intent = new Intent();
		String ret = jsonStringUtils.toJson3(request);
		try {
			// The JSON is sent back as URL-safe Base64 with no line breaks, so the caller must
			// decode it with the same flags.
			intent.putExtra("response", Base64.encodeToString(ret.getBytes("UTF-8"), Base64.NO_WRAP | Base64.URL_SAFE));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		setResult(RESULT_OK, intent);
        finish();

	}

	@Override
	public void onUafInitialiseComplete() {
		// A blank authType defaults to "B", and input is uppercased before the check. For example,
		// "f" is accepted as "F", while "x" becomes "X" and fails with INVALID_AUTH_TYPE.
		String authType = getIntent().getExtras().getString(EXTRA_IN_AUTH_TYPE, null);
		if(AppPreferences.isBlank(authType)){
			authType = "B";
		}
		authType = authType.toUpperCase();
		if(!authType.equals("P") && !authType.equals("F") && !authType.equals("B")){
			onError(Error.INVALID_AUTH_TYPE);
			return;
		}

		DeviceVerifyTask task = new DeviceVerifyTask(this, authType);
		// process() runs on this callback's thread and its result is used right away. Null means
		// DEVICE_CHECKING_ERROR.
		SoftTokenDeviceVerifyResponse response = task.process();

		if(response==null){
			onError(Error.DEVICE_CHECKING_ERROR);
			return;
		}else{
			if(!response.getResult()){
				// A failed check with code 814 does not stop registration. It switches authType to
				// "P" and continues. Any other failed code is returned as an Error built from the
				// response's code and message.
				if(response.getCode() == 814){
					authType = "P";
				}else{
					onError(new Error(response.getCode(), response.getMessage()));
					return;
				}
			}
		}

		String fioId = getIntent().getExtras().getString(EXTRA_IN_FIO_ID, null);
		if(!AppPreferences.isBlank(fioId)){
			// A non-blank fioId must equal the stored fio key, which must itself be non-blank.
			// Otherwise the call ends with USER_NOT_YET_REGISTER.
			if(!AppPreferences.isBlank(AppPreferences.getFioKey()) && fioId.equals(AppPreferences.getFioKey())){
				SoftTokenRegRequest soft = new SoftTokenRegRequest();
				soft.setAsKey(getIntent().getExtras().getString(EXTRA_IN_CIN, null));
				soft.setChannel(getIntent().getExtras().getString(EXTRA_IN_CHANNEL, null));
				soft.setAuthType(authType);
				soft.setFioId(fioId);
				CreatePreRegistrationRequestTask task1 = new CreatePreRegistrationRequestTask();
				DefaultCreatePreRegistrationRequestPostExecute postExecute = new DefaultCreatePreRegistrationRequestPostExecute();
				postExecute.setOnError(this);
				postExecute.setOnSuccess(this);
				postExecute.setSoftTokenRegRequest(soft);
				task1.setOnPostExecute(postExecute);
				// Runs asynchronously. The post-execute object holds the request and reports to
				// this activity through onSuccess or onError.
				task1.execute((Void)null);
			}else{
				// Error case
				onError(Error.USER_NOT_YET_REGISTER);
				return;
			}
		}else{
			// With no fioId, the request has no fio id set and goes straight to onSuccess, without
			// the task.
			SoftTokenRegRequest soft = new SoftTokenRegRequest();
			soft.setAsKey(getIntent().getExtras().getString(EXTRA_IN_CIN, null));
			soft.setChannel(getIntent().getExtras().getString(EXTRA_IN_CHANNEL, null));
			soft.setAuthType(authType);
			onSuccess(soft);
		}
	}

	@Override
	public void onUafInitialiseFailed(int stateId, String errorMessage) {
		onError(Error.SDK_NOT_INITIALIZE);
	}

}
