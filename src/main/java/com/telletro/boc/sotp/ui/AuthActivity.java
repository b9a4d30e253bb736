/*
 * Launches AuthenticationActivity with the caller's extras and passes its result back to the
 * caller. onCreate copies ten extras from the incoming intent into a new intent and starts it for
 * a result. onActivityResult then sets this activity's own result from what came back and
 * finishes, so the caller receives a single result.
 */
package com.telletro.boc.sotp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telletro.boc.authapp.utils.AppPreferences;

import app.sotp.LocaleHelper;

public class AuthActivity extends AppCompatActivity {

    /**
     * Extra keys read from the launching intent and reused unchanged as keys on the intent to
     * AuthenticationActivity.
     */
    public static final String EXTRA_IN_DEVICE_TOKEN = "deviceToken";
    public static final String EXTRA_IN_TXN_DATA = "txnData";
    public static final String EXTRA_IN_AUTH_TYPE = "authType";
    public static final String EXTRA_IN_USAGE_CODE = "usageCode";
    public static final String EXTRA_IN_DISPLAY_INDICATOR = "displayIndicator";
    public static final String EXTRA_IN_IN_APP = "inAppIndicator";
    public static final String EXTRA_IN_ALLOW_SMS_OTP_AUTH_SWITCHING = "allowSmsOtpAuthSwitching";

    public static final String EXTRA_IN_WORDING_INDICATOR = "wordingIndicator";
    public static final String EXTRA_IN_SPECWORD_INDICATOR = "specWordIndicator";
    public static final String EXTRA_IN_CONFIRM = "confirm";
    public static final String EXTRA_IN_DATA1 = "data1";

    public static final String EXTRA_IN_RESTART = "restart";

    /**
     * Filled once in onCreate; absent string extras become null, and absent booleans take the
     * defaults given there.
     */
    private String deviceToken;
    private String txnData;
    private String authType;
    private String usageCode;
    private boolean displayIndicator;
    private boolean inAppIndicator;
    private boolean allowSmsOtpAuthSwitching;
    private Intent authIntent;
    private String wordingIndicator;
    private String specWordIndicator;
    private String data1;

    @Override
    public void attachBaseContext(Context base) {
        // The base context is wrapped before super, so this activity's resources use the language
        // saved in AppPreferences.
        String language = AppPreferences.getLocale();
        Context context = LocaleHelper.withLocale(base, language);
        super.attachBaseContext(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no data, the result code is passed through without an intent.
        if (data == null) {
            setResult(resultCode);
            finish();
        } else if (data.hasExtra("error")) {
            com.telletro.boc.authapp.model.Error error = (com.telletro.boc.authapp.model.Error) data.getSerializableExtra("error");
            setResult(error.getCode(), data);
            finish();
        } else {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is used without a null check, so the launching intent must carry an extras
        // bundle.
        deviceToken = getIntent().getExtras().getString(EXTRA_IN_DEVICE_TOKEN, null);
        txnData = getIntent().getExtras().getString(EXTRA_IN_TXN_DATA, null);
        authType = getIntent().getExtras().getString(EXTRA_IN_AUTH_TYPE, null);
        usageCode = getIntent().getExtras().getString(EXTRA_IN_USAGE_CODE, null);
        displayIndicator = getIntent().getExtras().getBoolean(EXTRA_IN_DISPLAY_INDICATOR, false);
        // The in-app and SMS OTP switching flags default to true when absent; displayIndicator
        // defaults to false.
        inAppIndicator = getIntent().getExtras().getBoolean(EXTRA_IN_IN_APP, true);
        allowSmsOtpAuthSwitching = getIntent().getExtras().getBoolean(EXTRA_IN_ALLOW_SMS_OTP_AUTH_SWITCHING, true);
        wordingIndicator = getIntent().getExtras().getString(EXTRA_IN_WORDING_INDICATOR, null);
        specWordIndicator = getIntent().getExtras().getString(EXTRA_IN_SPECWORD_INDICATOR, null);
        data1 = getIntent().getExtras().getString(EXTRA_IN_DATA1, null);

        authIntent = new Intent(AuthActivity.this, AuthenticationActivity.class);
        authIntent.putExtra(EXTRA_IN_DEVICE_TOKEN, deviceToken);
        authIntent.putExtra(EXTRA_IN_TXN_DATA, txnData);
        authIntent.putExtra(EXTRA_IN_AUTH_TYPE, authType);
        authIntent.putExtra(EXTRA_IN_USAGE_CODE, usageCode);
        authIntent.putExtra(EXTRA_IN_DISPLAY_INDICATOR, displayIndicator);
        authIntent.putExtra(EXTRA_IN_IN_APP, inAppIndicator);
        authIntent.putExtra(EXTRA_IN_ALLOW_SMS_OTP_AUTH_SWITCHING, allowSmsOtpAuthSwitching);
        authIntent.putExtra(EXTRA_IN_WORDING_INDICATOR, wordingIndicator);
        authIntent.putExtra(EXTRA_IN_SPECWORD_INDICATOR, specWordIndicator);
        authIntent.putExtra(EXTRA_IN_DATA1, data1);
        // Starting only when savedInstanceState is null keeps a recreated activity, such as after
        // rotation, from launching a second AuthenticationActivity. The earlier request still
        // returns to onActivityResult.
        if (savedInstanceState == null) startActivityForResult(authIntent, 21);
    }
}
