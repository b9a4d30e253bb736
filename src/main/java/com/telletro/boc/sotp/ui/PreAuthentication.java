/*
 * An Android activity that shows a pre-authentication screen built from launch extras and starts a
 * checked authentication flow for request code 21, with either "S" (from login) or "T" (from
 * transaction). The inProgress flag is set before each launch and cleared when a result arrives or
 * back is pressed, so only one flow can be started at a time. The result of the launched flow is
 * either returned at once (most errors) or kept in pendingResult until the user leaves with back
 * or the up arrow. Leaving with nothing kept returns a user-cancelled error.
 */
package com.telletro.boc.sotp.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.telletro.boc.authapp.R;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;

import app.sotp.ActivityLauncher;
import app.sotp.LocaleHelper;

public class PreAuthentication extends AppCompatActivity implements IUafInitialiseCallback, IOperationErrorCallback {

	private String deviceToken;
	private String authType;
	private String securityTips;
	private boolean onlineIndicator;
	private boolean smsOtpAuthSwitching;
	private String wordingIndicator;
	private String specWordIndicator;
	private String data1;

	/**
	 * Result from the launched authentication flow that is held until back is pressed, or null if
	 * none has been kept yet.
	 */
	private Intent pendingResult;
	/**
	 * True from a launch until onActivityResult or onBackPressed clears it. login and transaction
	 * ignore taps while it is set.
	 */
	private boolean inProgress;
	
	public static final String EXTRA_IN_DEVICE_TOKEN = "deviceToken";
	public static final String EXTRA_IN_AUTH_TYPE = "authType";
	public static final String EXTRA_IN_SMS_OTP_AUTH_SWITCHING = "smsOtpAuthSwitching";
	public static final String EXTRA_IN_SECURITY_TIPS = "securityTips";
	public static final String EXTRA_IN_ONLINE_INDICATOR = "onlineIndicator";
	public static final String EXTRA_IN_DATA1 = "data1";
	public static final String EXTRA_IN_USER_CANCEL = "userCancel";
	public static final String EXTRA_IN_WORDING_INDICATOR = "wordingIndicator";
	public static final String EXTRA_IN_SPECWORD_INDICATOR = "specWordIndicator";

	@Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.withLocale(newBase, AppPreferences.getLocaleFrom(newBase)));
	}

	/**
	 * Both launch arguments come from the fields onCreate filled. Only the fourth argument differs
	 * from transaction: "S" here, "T" there.
	 */
	public void login(View view){
		if(inProgress){
			return;
		}
		inProgress = true;
		ActivityLauncher.launchAuthChecked(deviceToken, "", authType, "S", true, onlineIndicator, smsOtpAuthSwitching, wordingIndicator, specWordIndicator, false, data1, PreAuthentication.this, 21);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared before the null check, so a flow that returns no data still lets the user start
		// another one.
		inProgress = false;
		if(data == null){
			return;
		}
		if(data.hasExtra("error")){
			com.telletro.boc.authapp.model.Error error = (com.telletro.boc.authapp.model.Error) data.getSerializableExtra("error");
			// Error code 3 is kept so the user stays on this screen. Any other code is passed back
			// at once as the result code. For example, code 5 finishes with resultCode 5 and the
			// same intent.
			if(error.getCode() == 3){
				pendingResult = data;
			}else{
				setResult(error.getCode(), data);
				finish();
			}
		}else if(!data.hasExtra("checkPolicy")){
			pendingResult = data;
		}
	}

	@Override
	public void onBackPressed() {
		inProgress = false;
		// With a kept result, its error code becomes the result code, or RESULT_OK if it has no
		// error. Without one, the caller gets a new intent with hasTransaction false and the SDK's
		// USER_CANCELLED code and message.
		if(pendingResult != null){
			if(pendingResult.hasExtra("error")){
				com.telletro.boc.authapp.model.Error error = (com.telletro.boc.authapp.model.Error) pendingResult.getSerializableExtra("error");
				setResult(error.getCode(), pendingResult);
				finish();
			}else{
				setResult(RESULT_OK, pendingResult);
				finish();
			}
		}else{
			Intent intent = new Intent();
			intent.putExtra("hasTransaction",  false);
			com.telletro.boc.authapp.model.Error error = new com.telletro.boc.authapp.model.Error();
			error.setCode(com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getCode());
			error.setMessage(com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getMessage());
			intent.putExtra("error", error);
			setResult(error.getCode(), intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tlk_pre_auth);
		// SDK setup starts before the extras are read. Completion does nothing, and failure
		// finishes the activity through onError with SDK_NOT_INITIALIZE.
		FidoSdkManager.initialise(this, this);
		inProgress = false;
		// This expects the launch intent to carry extras. String values default to null, and the
		// two flags at 119 and 120 default to true when absent.
		deviceToken = getIntent().getExtras().getString(EXTRA_IN_DEVICE_TOKEN, null);
		authType = getIntent().getExtras().getString(EXTRA_IN_AUTH_TYPE, null);
		securityTips = getIntent().getExtras().getString(EXTRA_IN_SECURITY_TIPS, null);
		onlineIndicator = getIntent().getExtras().getBoolean(EXTRA_IN_ONLINE_INDICATOR, true);
		smsOtpAuthSwitching = getIntent().getExtras().getBoolean(EXTRA_IN_SMS_OTP_AUTH_SWITCHING, true);
		wordingIndicator = getIntent().getExtras().getString(EXTRA_IN_WORDING_INDICATOR, null);
		specWordIndicator = getIntent().getExtras().getString(EXTRA_IN_SPECWORD_INDICATOR, null);
		data1 = getIntent().getExtras().getString(EXTRA_IN_DATA1, null);
		TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
		toolbarTitle.setText(getResources().getString(R.string.pre_auth_title));
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_navigate_before_red_24dp);
		}
	}

	@Override
	public void onError(final com.telletro.boc.authapp.model.Error error) {
		Intent intent = new Intent();
		intent.putExtra("error", error);
		setResult(error.getCode(), intent);
		finish();
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	@Override
	public void onUafInitialiseComplete() {

	}

	@Override
	public void onUafInitialiseFailed(int stateId, String errorMessage) {
		onError(com.telletro.boc.authapp.model.Error.SDK_NOT_INITIALIZE);
	}

	/**
	 * securityTips holds Base64 text. It is decoded with the platform default charset and shown as
	 * HTML in a WebView inside a dialog, which closes only through closeBtn because outside taps
	 * are disabled.
	 */
	public void securityTips(View view){
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.tlk_pre_auth_tips);
		WebView webView = (WebView) dialog.findViewById(R.id.tips);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadDataWithBaseURL("", new String(Base64.decode(securityTips.getBytes(), Base64.NO_WRAP)), "text/html", "UTF-8", "");
		ImageView closeBtn = (ImageView) dialog.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setDimAmount(0.7f);

		dialog.show();

		// Set dialog display size to 80% of mobile display
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Only the height is 80%. The width fills the screen. For example, a 2000-pixel-high
		// display gives a dialog height of (int)(2000 * 0.8f) = 1600.
		int dialogHeight = (int)(displayMetrics.heightPixels * 0.8f);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = dialogHeight;
		layoutParams.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(layoutParams);
	}

	public void transaction(View view){
		if(inProgress){
			return;
		}
		inProgress = true;
		ActivityLauncher.launchAuthChecked(deviceToken, "", authType, "T", true, onlineIndicator, smsOtpAuthSwitching, wordingIndicator, specWordIndicator, false, data1, PreAuthentication.this, 21);

	}
}
