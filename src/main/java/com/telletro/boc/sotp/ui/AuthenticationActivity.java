/*
 * Runs one soft-token authentication once the FIDO SDK has initialised. onCreate only starts
 * initialisation, and onUafInitialiseComplete then reads the launch extras, checks fingerprint
 * state and registered authenticators, and runs a device verification. After that it starts a
 * create-transaction-request task, passing this activity as the error and success callbacks.
 * onSuccess generates an OTP from the transaction data and the response's control timestamp, then
 * either returns it at once or shows it in a secure dialog with a 60-second countdown. Outcomes go
 * back to the caller through setResult, and several values are shared with other classes through
 * static setters on fragments and post-execute classes.
 */
package com.telletro.boc.sotp.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.ui.TransactionDisplayer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.telletro.boc.authapp.R;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;
import com.telletro.boc.authapp.utils.FingerprintChecks;
import com.telletro.boc.authapp.utils.JsonStringUtils;
import com.telletro.boc.sotp.fragment.CustomAuthFingerprintFragment;
import com.telletro.boc.sotp.fragment.CustomAuthPasscodeFragment;
import com.telletro.boc.sotp.model.SoftTokenAuthenticationResponseResponse;
import com.telletro.boc.sotp.model.SoftTokenDeviceVerifyResponse;
import com.telletro.boc.sotp.task.CreateTransactionRequestTask;
import com.telletro.boc.sotp.task.DefaultCreateAuthenticationResponsePostExecute;
import com.telletro.boc.sotp.task.DefaultCreateTransactionRequestPostExecute;
import com.telletro.boc.sotp.task.DefaultCreateTransactionResponsePostExecute;
import com.telletro.boc.sotp.task.DeviceVerifyTask;
import com.telletro.boc.sotp.task.GenerateOtpTask;
import com.telletro.boc.sotp.task.LockFioIdTask;

import app.sotp.KeyFileHelper;
import app.sotp.LocaleHelper;

public class AuthenticationActivity extends AppCompatActivity
		implements DefaultCreateAuthenticationResponsePostExecute.ICreateAuthenticationResponseSuccess,
		IOperationErrorCallback, IUafInitialiseCallback {

	public static final String EXTRA_IN_DEVICE_TOKEN = "deviceToken";
	public static final String EXTRA_IN_DISPLAY_INDICATOR = "displayIndicator";
	public static final String EXTRA_IN_TXN_DATA = "txnData";
	public static final String EXTRA_IN_IN_APP = "inAppIndicator";
	public static final String EXTRA_IN_AUTH_TYPE = "authType";
	public static final String EXTRA_IN_USAGE_CODE = "usageCode";
	public static final String EXTRA_IN_ALLOW_SMS_OTP_AUTH_SWITCHING = "allowSmsOtpAuthSwitching";
	public static final String EXTRA_IN_WORDING_INDICATOR = "wordingIndicator";
	public static final String EXTRA_IN_SPECWORD_INDICATOR = "specWordIndicator";
	public static final String EXTRA_IN_DATA1 = "data1";

	/**
	 * Seconds counted by the OTP dialog's countdown thread. The dialog closes when this reaches
	 * 60, and each dialog button sets it to 60 so the loop stops.
	 */
	private int elapsedSeconds = 0;
	/**
	 * Created near the end of onUafInitialiseComplete and handed to the transaction request
	 * handler; onActivityResult forwards results to it, so it must be set before any result
	 * arrives.
	 */
	private TransactionDisplayer transactionDisplayer;
	/**
	 * Created with the activity on the main thread; the countdown thread posts its text updates
	 * through it so they run on the UI thread.
	 */
	private Handler handler = new Handler();
	private TextView timeoutView;
	private JsonStringUtils jsonStringUtils = new JsonStringUtils();
	/**
	 * Starts as the launch extra. For usage code "T", onSuccess may replace it with data left by
	 * the transaction-response handler or the passcode fragment, and it is set to null as the
	 * activity completes.
	 */
	private String txnData;
	private String deviceToken;
	private String authType;
	private String usageCode;
	private boolean displayOtpDialog;
	private boolean inApp;
	private boolean allowSmsOtpAuthSwitching;
	private String wordingIndicator;
	private String specWordIndicator;
	private String data1;
	/**
	 * Set only from the optional JSON in data1; it makes the OTP dialog show the reset button and
	 * its two info texts.
	 */
	private boolean allowChangePasscode;

	/**
	 * Re-enrols the authenticator with the same AAID string that the passcode check in
	 * onUafInitialiseComplete uses. If a key ID is stored, it then sends a UAF Dereg request built
	 * from the stored app ID, AAID and key ID. Stored keys are cleared when deregistration
	 * completes, when it fails, and straight away when there is no key ID.
	 */
	private void deregisterAuthenticator() {

		try {
			FidoSdkManager.getFidoSdk().reenrol("D409#0302",
					AppPreferences.getFioKey(),
					AppPreferences.getAppId());
		} catch (UafProcessingException e) {
			// A re-enrol failure is only printed, so deregistration and key clearing still run.
			e.printStackTrace();
		}
		if (!AppPreferences.isBlank(AppPreferences.getKeyId())) {
			// A one-element UAF message array: a Dereg header with protocol version 1.0 and the
			// app ID, plus one authenticator entry holding the native AAID and the key ID.
			String deregisterJson = "[{\"header\":{\"upv\":{\"major\":1,"
					+ "\"minor\":0},\"op\":\"Dereg\",\"appID\":\""
					+ AppPreferences.getAppId()
					+ "\"},\"authenticators\":"
					+ "[{\"aaid\":\""
					+ AppPreferences.getNativeAaid()
					+ "\",\"keyID\":\""
					+ AppPreferences.getKeyId()
					+ "\"}]}]";
			// Perform de-registration
			FidoSdkManager.getFidoSdk().deregister(deregisterJson,
					new IUafDeregistrationCallback() {
						@Override
						public void onUafDeregistrationComplete() {
							clearStoredKeys();
						}

						@Override
						public void onUafDeregistrationFailed(int uafResponseCode,
								String statusCode) {
							// Clearing on failure too means local registration data is wiped even
							// if the SDK reports an error.
							clearStoredKeys();
						}
					});
		} else {
			clearStoredKeys();
		}

	}

	/**
	 * Returns false only on API 23+ when the fingerprint service exists, the permission is
	 * granted, hardware is detected and no fingerprints are enrolled. Without hardware or
	 * permission the device counts as enrolled. For example, API 21 gives true, and API 28 with
	 * hardware and zero fingerprints gives false.
	 */
	private boolean isFingerprintEnrolled() {
		boolean enrolled = true;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
			if (fingerprintManager != null
					&& ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT)
							== PackageManager.PERMISSION_GRANTED) {
				if (fingerprintManager.isHardwareDetected()) {
					enrolled = fingerprintManager.hasEnrolledFingerprints();
				}
			}
		}
		return enrolled;
	}

	/**
	 * Wipes every stored registration value and sets the offline attempt counter to -1, the same
	 * value onSuccess sets after a success. It then deletes both RSA key files and the encPreOtp
	 * file from the app's private storage.
	 */
	private void clearStoredKeys() {
		AppPreferences.setFioKey(null);
		AppPreferences.setKeyId(null);
		AppPreferences.setPasscodeKeyId(null);
		AppPreferences.setAppId(null);
		AppPreferences.setNativeAaid(null);
		AppPreferences.setOfflineCurrentAttempts(-1);
		AppPreferences.setBlackListAuthenticator(null);

		KeyFileHelper.deleteKey("POTP_RSA_KEY");
		KeyFileHelper.deleteKey("OT_RSA_KEY");
		FidoSdkManager.getAppContext().deleteFile("encPreOtp");
	}

	@Override
	public void attachBaseContext(Context base) {
		// Wraps the base context with the stored locale so that resources resolve in the user's
		// chosen language.
		super.attachBaseContext(
				LocaleHelper.withLocale(base,
						AppPreferences.
								getLocaleFrom(base)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		// Results from activities launched by the transaction displayer are passed back to it. The
		// root background is then reset to white.
		transactionDisplayer.processActivityResult(requestCode, resultCode, data);
		findViewById(R.id.empty_view).getRootView().setBackgroundColor(getResources().getColor(R.color.white));
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Records this class in a static field of the fingerprint fragment. The rest of the setup
		// waits for the SDK initialisation callback.
		CustomAuthFingerprintFragment.activityClass = getClass();

		// This activity serves as both the context and the IUafInitialiseCallback, so the flow
		// continues in onUafInitialiseComplete or onUafInitialiseFailed.
		FidoSdkManager.initialise(this, this);

	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled while authenticating
	}

	/**
	 * Deletes the one-time RSA key and returns the error, using its code as the result code. A
	 * locked user account locks the fio ID on the server if a key exists, and unlocks the local
	 * authenticator if the SDK reports it locked. Code 0x267 deregisters everything and is
	 * reported as USER_ACCOUNT_LOCKED.
	 */
	@Override
	public void onError(Error error) {
		KeyFileHelper.deleteKey("OT_RSA_KEY");
		Intent result = new Intent();
		// False only for the NO_TRANSACTION code. For example, onSuccess with a null response
		// passes NO_TRANSACTION here, so hasTransaction is false.
		result.putExtra("hasTransaction", error == null
				|| error.getCode() != Error.NO_TRANSACTION.getCode());
		result.putExtra("error", error);
		setResult(error.getCode(), result);

		if (error.getCode() == Error.USER_ACCOUNT_LOCKED.getCode()) {
			if (!AppPreferences.isBlank(
					AppPreferences.getFioKey())) {
				new LockFioIdTask(
						AppPreferences.getFioKey()).
						process();
			}

			if (FidoSdkManager.getFidoSdk().getLockStatus("D409#0302")
					== IFidoSdk.LockStatus.Locked) {
				// If unlocking fails, the locked-account error is still returned.
				try {
					FidoSdkManager.getFidoSdk().unlock("D409#0302",
							AppPreferences.getFioKey(),
							AppPreferences.getAppId());
				} catch (UafProcessingException e) {
					// ignore & continue
				}
			}
		} else if (error.getCode() == 0x267) {
			deregisterAuthenticator();
			// Replaces both the error extra and the result code, so the caller sees
			// USER_ACCOUNT_LOCKED rather than the raw 0x267 code.
			result.putExtra("error", Error.USER_ACCOUNT_LOCKED);
			setResult(Error.USER_ACCOUNT_LOCKED.getCode(), result);
		}

		txnData = null;
		result.putExtra("restart", false);
		finish();
	}

	@Override
	public void onSuccess(SoftTokenAuthenticationResponseResponse response) {
		KeyFileHelper.deleteKey("OT_RSA_KEY");
		Intent result = new Intent();
		result.putExtra("hasTransaction", response != null);
		result.putExtra("response", jsonStringUtils.toJson3(response));

		// onError builds its own result Intent, so the extras put above are not used on this path.
		if (response == null) {
			onError(Error.NO_TRANSACTION);
			return;
		}

		GenerateOtpTask generateOtpTask = new GenerateOtpTask();

		AppPreferences.setOfflineCurrentAttempts(-1);
		// For usage code "T" (any case), stashed transaction data is preferred: first from the
		// transaction-response handler, then from the passcode fragment. Each source is cleared
		// after it is read so a later authentication cannot reuse it. If both are blank, the
		// launch extra stays.
		if (!AppPreferences.isBlank(usageCode)
				&& usageCode.equalsIgnoreCase("T")) {
			if (!AppPreferences.isBlank(
					DefaultCreateTransactionResponsePostExecute.getmTxnData())) {
				txnData = DefaultCreateTransactionResponsePostExecute.getmTxnData();
				DefaultCreateTransactionResponsePostExecute.setmTxnData(null);
			} else if (!AppPreferences.isBlank(
					CustomAuthPasscodeFragment.getTxnData())) {
				txnData = CustomAuthPasscodeFragment.getTxnData();
				CustomAuthPasscodeFragment.setTxnData(null);
			}
		}

		// The OTP depends on txnData, which may still be null for other usage codes when no extra
		// was given, and on the server's control timestamp.
		String otp = generateOtpTask.generateOtp(txnData,
				response.getControlTS());
		result.putExtra("otp", otp);

		if (displayOtpDialog) {
			final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			// FLAG_SECURE keeps the OTP out of screenshots and recent-app previews.
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
			dialog.setContentView(R.layout.tlk_display_otp);
			final Button confirmButton = (Button) dialog.findViewById(R.id.txnConfirmBtn);
			timeoutView = (TextView) dialog.findViewById(R.id.timeout);
			final TextView textViewOtp = (TextView) dialog.findViewById(R.id.otp);
			textViewOtp.setText(otp);

			// Each pass adds one second, posts the remaining time and then sleeps for a second.
			// The first pass shows 59, and after 15 passes it shows 45. When the count reaches 60,
			// the timeout path dismisses the dialog and returns RESULT_OK with restart set to
			// true, while the button paths set restart to false.
			new Thread(new Runnable() {
				public void run() {
					while (elapsedSeconds < 60) {
						elapsedSeconds += 1;
						handler.post(new Runnable() {
							public void run() {
								timeoutView.setText(getResources().getString(R.string.warning_otp_time_out_1) + " "
										+ (60 - elapsedSeconds) + " "
										+ getResources().getString(R.string.warning_otp_time_out_2));
							}
						});

						if (elapsedSeconds == 60) {
							dialog.dismiss();
							result.putExtra("restart", true);
							setResult(Activity.RESULT_OK, result);
							finish();
						}

						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();

			confirmButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();

					// Setting 60 makes the countdown loop's condition fail at its next check, so
					// the thread stops.
					elapsedSeconds = 60;
					txnData = null;
					result.putExtra("restart", false);
					setResult(Activity.RESULT_OK, result);
					finish();
				}
			});

			TextView toolbarTitle = (TextView) dialog.findViewById(R.id.toolbar_title);
			Toolbar toolbar = (Toolbar) dialog.findViewById(R.id.toolbar);
			toolbar.setNavigationIcon(com.telletro.boc.authapp.R.mipmap.ic_navigate_before_red_24dp);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();

					elapsedSeconds = 60;
					txnData = null;
					result.putExtra("restart", false);
					setResult(Activity.RESULT_OK, result);
					finish();
				}
			});

			TextView displayOtpText1 = (TextView) dialog.findViewById(R.id.info1);
			TextView displayOtpText2 = (TextView) dialog.findViewById(R.id.display_otp_title);
			TextView displayOtpText3 = (TextView) dialog.findViewById(R.id.tvInfo3);
			TextView displayOtpText4 = (TextView) dialog.findViewById(R.id.tvInfo4);
			Button btnChangeFingerprint = (Button) dialog.findViewById(R.id.btnReset);
			// usageCode is non-blank here, because blank usage codes are rejected in
			// onUafInitialiseComplete before any transaction starts. "T" selects the transaction
			// wording, and any other value selects the generic wording.
			if (usageCode.equalsIgnoreCase("T")) {
				toolbarTitle.setText(
						getResources().getString(
								R.string.pre_auth_title_1));
				displayOtpText1.setText(
						getResources().getString(
								R.string.warning_input_pin_tran));
				displayOtpText2.setText(
						getResources().getString(
								R.string.display_otp_txn));
			} else {
				displayOtpText1.setText(
						getResources().getString(
								R.string.warning_input_pin));
				toolbarTitle.setText(
						getResources().getString(
								R.string.pre_auth_title_2));
				displayOtpText2.setText(
						getResources().getString(
								R.string.display_otp));
			}

			if (allowChangePasscode) {
				displayOtpText3.setVisibility(View.VISIBLE);
				displayOtpText4.setVisibility(View.VISIBLE);
				btnChangeFingerprint.setVisibility(View.VISIBLE);
			}

			btnChangeFingerprint.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();

					elapsedSeconds = 60;
					txnData = null;
					// The reset path returns RESULT_OK with the OTP and RESET_MOBILE_TOKEN in the
					// error extra, and no restart extra.
					result.putExtra("error", Error.RESET_MOBILE_TOKEN);
					setResult(Activity.RESULT_OK, result);
					finish();
				}
			});

			// Clear the fullscreen flag so the status bar stays visible
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.copyFrom(dialog.getWindow().getAttributes());
			params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			dialog.getWindow().setAttributes(params);

			// Back presses and outside touches cannot close the dialog, so it ends only through
			// its buttons or the timeout.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			// With no dialog, the OTP is returned straight away and the activity finishes.
			txnData = null;
			result.putExtra("restart", false);
			setResult(Activity.RESULT_OK, result);
			finish();
		}
	}

	/**
	 * The checks run in a fixed order, and the first failure returns through onError before any
	 * network transaction starts. The order is: registration, fingerprint change, usage code,
	 * fingerprint enrolment, registered authenticators, then device verification.
	 */
	@Override
	public void onUafInitialiseComplete() {
		if (AppPreferences.isBlank(
				AppPreferences.getFioKey())) {
			onError(Error.USER_NOT_YET_REGISTER);
			return;
		}

		setContentView(R.layout.tlk_empty);

		// Defaults when an extra is absent: authType "B", display dialog false, in-app true, and
		// SMS switching true.
		deviceToken = getIntent().getExtras().getString(EXTRA_IN_DEVICE_TOKEN,
				null);
		txnData = getIntent().getExtras().getString(EXTRA_IN_TXN_DATA, null);
		authType = getIntent().getExtras().getString(EXTRA_IN_AUTH_TYPE, "B");
		usageCode = getIntent().getExtras().getString(EXTRA_IN_USAGE_CODE,
				null);
		displayOtpDialog = getIntent().getExtras().getBoolean(
				EXTRA_IN_DISPLAY_INDICATOR, false);
		inApp = getIntent().getExtras().getBoolean(
				EXTRA_IN_IN_APP, true);
		allowSmsOtpAuthSwitching = getIntent().getExtras().getBoolean(
				EXTRA_IN_ALLOW_SMS_OTP_AUTH_SWITCHING, true);
		wordingIndicator = getIntent().getExtras().getString(
				EXTRA_IN_WORDING_INDICATOR, null);
		specWordIndicator = getIntent().getExtras().getString(
				EXTRA_IN_SPECWORD_INDICATOR, null);
		data1 = getIntent().getExtras().getString(EXTRA_IN_DATA1, null);

		// Fingerprint-change detection applies to every type except "P", including the default
		// "B".
		if (!authType.equalsIgnoreCase("P")) {
			if (FingerprintChecks.isFingerPrintChanged(this)) {
				onError(Error.FINGERPRINT_CHANGED);
				return;
			}
		}

		if (AppPreferences.isBlank(usageCode)) {
			onError(Error.EMPTY_USAGE_CODE);
			return;
		}

		// With no enrolled fingerprints, a stored key ID is treated as a fingerprint change.
		// Otherwise authentication falls back to passcode.
		if (!authType.equalsIgnoreCase("P")) {
			if (!isFingerprintEnrolled()) {
				if (!AppPreferences.isBlank(
						AppPreferences.getKeyId())) {
					onError(Error.FINGERPRINT_CHANGED);
					return;
				} else {
					authType = "P";
				}
			}
		}

		// Normalised to upper case before it is passed to the device check and the transaction
		// handler.
		if (authType != null) {
			authType = authType.toUpperCase();
		}

		boolean fio = false;
		// If the SDK check throws, the fingerprint authenticator is treated as not registered.
		try {
			fio = FidoSdkManager.getFidoSdk().isRegistered(
					AppPreferences.getNativeAaid(),
					AppPreferences.getFioKey(),
					AppPreferences.getAppId());
		} catch (UafProcessingException e) {
			// Ignore...
			e.printStackTrace();
		}
		boolean passcode = FidoSdkManager.getFidoSdk().isRegistered(
				"D409#0302", AppPreferences.getFioKey(),
				AppPreferences.getAppId());

		// "F" needs the fingerprint authenticator and "P" needs the passcode one; other types such
		// as "B" pass both checks.
		if (authType.equalsIgnoreCase("F") && !fio) {
			onError(Error.AUTHENTICATOR_NOT_FOUND);
			return;
		}
		if (authType.equalsIgnoreCase("P") && !passcode) {
			onError(Error.AUTHENTICATOR_NOT_FOUND);
			return;
		}

		// data1 must be a JSON object; when the allowChangePasscode key is absent, the flag stays
		// false.
		if (!AppPreferences.isBlank(data1)) {
			JsonElement allowChangePasscodeJsonElem =
					new JsonParser().parse(data1).getAsJsonObject().
							get("allowChangePasscode");
			if (allowChangePasscodeJsonElem != null) {
				allowChangePasscode = allowChangePasscodeJsonElem.getAsBoolean();
			}
		}

		// Stored in static fields that the passcode fragment reads. The switching flag is read
		// back below.
		CustomAuthPasscodeFragment.setAllowSmsOtpAuthSwitching(allowSmsOtpAuthSwitching);
		CustomAuthPasscodeFragment.setWordingIndicator(wordingIndicator);
		CustomAuthPasscodeFragment.setSpecWordIndicator(specWordIndicator);

		DeviceVerifyTask deviceVerifyTask =
				new DeviceVerifyTask(
						this, authType);
		SoftTokenDeviceVerifyResponse deviceVerifyResponse = deviceVerifyTask.process();
		if (deviceVerifyResponse == null) {
			onError(Error.DEVICE_CHECKING_ERROR);
			return;
		} else if (!deviceVerifyResponse.getResult()) {
			// Code 0x32e does not return an error when a passcode is registered. It records "F" as
			// blacklisted and continues with passcode.
			if (deviceVerifyResponse.getCode() == 0x32e) {
				// Fingerprint is blacklisted: fall back to passcode
				if (passcode) {
					AppPreferences.setBlackListAuthenticator("F");
					authType = "P";
				} else {
					onError(Error.AUTHENTICATOR_NOT_FOUND);
					return;
				}
			} else {
				// Codes 0x229 to 0x22c blacklist "B", and 0x22d to 0x230 blacklist "F". Any of
				// these eight codes returns SWITCH_SMS_OTP_AUTH when switching is allowed, a
				// passcode is registered and the type is not "F". Otherwise the server's code and
				// message are returned. For example, 0x22e with type "B" blacklists "F" and gives
				// SWITCH_SMS_OTP_AUTH.
				if (deviceVerifyResponse.getCode() == 0x229
						|| deviceVerifyResponse.getCode() == 0x22a
						|| deviceVerifyResponse.getCode() == 0x22b
						|| deviceVerifyResponse.getCode() == 0x22c) {
					AppPreferences.setBlackListAuthenticator("B");
				}
				if (deviceVerifyResponse.getCode() == 0x22d
						|| deviceVerifyResponse.getCode() == 0x22e
						|| deviceVerifyResponse.getCode() == 0x22f
						|| deviceVerifyResponse.getCode() == 0x230) {
					AppPreferences.setBlackListAuthenticator("F");
				}
				if ((deviceVerifyResponse.getCode() == 0x229
						|| deviceVerifyResponse.getCode() == 0x22a
						|| deviceVerifyResponse.getCode() == 0x22b
						|| deviceVerifyResponse.getCode() == 0x22c
						|| deviceVerifyResponse.getCode() == 0x22d
						|| deviceVerifyResponse.getCode() == 0x22e
						|| deviceVerifyResponse.getCode() == 0x22f
						|| deviceVerifyResponse.getCode() == 0x230)
					&& CustomAuthPasscodeFragment.isAllowSmsOtpAuthSwitching()
					&& passcode && !authType.equalsIgnoreCase("F")) {
					onError(Error.SWITCH_SMS_OTP_AUTH);
					return;
				} else {
					onError(new Error(deviceVerifyResponse.getCode(), deviceVerifyResponse.getMessage()));
					return;
				}
			}
		} else {
			// A successful verification clears any earlier blacklist entry.
			AppPreferences.setBlackListAuthenticator(null);
		}

		transactionDisplayer = new TransactionDisplayer(this, 10);

		CreateTransactionRequestTask createTransactionRequestTask = new CreateTransactionRequestTask();

		// This activity is the handler's error and success callback, and the handler also receives
		// the displayer and all request parameters.
		DefaultCreateTransactionRequestPostExecute transactionRequestPostExecute = new DefaultCreateTransactionRequestPostExecute(
				this);
		transactionRequestPostExecute.setOnError(this);
		transactionRequestPostExecute.setOnSuccess(this);
		transactionRequestPostExecute.setmTransactionDisplayer(transactionDisplayer);
		transactionRequestPostExecute.setDeviceToken(deviceToken);
		transactionRequestPostExecute.setTxnData(txnData);
		transactionRequestPostExecute.setAuthType(authType);
		transactionRequestPostExecute.setUsageCode(usageCode);
		transactionRequestPostExecute.setDisplayIndicator(displayOtpDialog);
		transactionRequestPostExecute.setmInAppIndicator(inApp);
		createTransactionRequestTask.setOnPostExecute(transactionRequestPostExecute);

		// Runs asynchronously; the activity shows only the empty layout until a callback arrives.
		createTransactionRequestTask.execute((Void) null);
	}

	@Override
	public void onUafInitialiseFailed(int i, String s) {
		// The SDK's code and message are dropped, and any initialisation failure is reported as
		// SDK_NOT_INITIALIZE.
		onError(Error.SDK_NOT_INITIALIZE);

	}
}
