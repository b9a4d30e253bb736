/*
 * Relays an offline authentication request to OfflineAuthenticationActivity and passes that
 * activity's result back to its own caller. attachBaseContext applies the stored locale before
 * anything else runs. onCreate reads each known extra with a default, rebuilds an intent with the
 * same keys and launches the child for a result. onActivityResult maps the returned data onto this
 * activity's result: no data keeps the child's result code, an error extra uses the error's code,
 * and anything else becomes RESULT_OK.
 */
package com.telletro.boc.sotp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.utils.AppPreferences;

import app.sotp.LocaleHelper;

public class OfflineAuthActivity extends AppCompatActivity {

    public static final String EXTRA_IN_TXN_DATA = "txnData";
    public static final String EXTRA_IN_DEVICE_TOKEN = "deviceToken";
    public static final String EXTRA_IN_AUTH_TYPE = "authType";
    public static final String EXTRA_IN_USAGE_CODE = "usageCode";
    public static final String EXTRA_IN_DISPLAY_INDICATOR = "displayIndicator";
    public static final String EXTRA_IN_IN_APP = "inAppIndicator";
    public static final String EXTRA_IN_WORDING_INDICATOR = "wordingIndicator";
    public static final String EXTRA_IN_DATA1 = "data1";
    public static final String EXTRA_IN_SPECWORD_INDICATOR = "specWordIndicator";

    private String txnData;
    private String authType;
    private String usageCode;
    private boolean displayIndicator;
    private boolean inAppIndicator;
    private String wordingIndicator;
    private String deviceToken;
    private String specWordIndicator;
    private String data1;

    private Intent intent;
    /**
     * Key under which OfflineAuthenticationActivity puts a boolean restart flag in its result; it
     * reaches the caller inside the relayed data intent.
     */
    public static final String EXTRA_IN_RESTART = "restart";


    @Override
    public void attachBaseContext(Context newBase) {
        // The locale is read through the new base context because this runs before onCreate, when
        // the activity has no context of its own yet.
        String language = AppPreferences.getLocaleFrom(newBase);
        super.attachBaseContext(LocaleHelper.withLocale(newBase, language));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // With no data intent, for example when the child finishes without setting a result, the
        // child's resultCode (then RESULT_CANCELED) is forwarded unchanged.
        if (data == null) {
            setResult(resultCode);
            finish();
        } else if (data.hasExtra("error")) {
            Error error = (Error) data.getSerializableExtra("error");
            // The error's code replaces resultCode, even though the child reports a reset with
            // RESULT_OK, and the whole data intent is forwarded so the caller still gets the error
            // extra.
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

        // The launching intent must carry extras, because getExtras() is dereferenced directly on
        // every read.
        deviceToken = getIntent().getExtras().getString(EXTRA_IN_DEVICE_TOKEN, null);
        txnData = getIntent().getExtras().getString(EXTRA_IN_TXN_DATA, null);
        authType = getIntent().getExtras().getString(EXTRA_IN_AUTH_TYPE, null);
        usageCode = getIntent().getExtras().getString(EXTRA_IN_USAGE_CODE, null);
        specWordIndicator = getIntent().getExtras().getString(EXTRA_IN_SPECWORD_INDICATOR, null);
        data1 = getIntent().getExtras().getString(EXTRA_IN_DATA1, null);
        displayIndicator = getIntent().getExtras().getBoolean(EXTRA_IN_DISPLAY_INDICATOR, false);
        // When the caller leaves them out, inAppIndicator defaults to true and displayIndicator to
        // false; the child uses the same defaults.
        inAppIndicator = getIntent().getExtras().getBoolean(EXTRA_IN_IN_APP, true);
        wordingIndicator = getIntent().getExtras().getString(EXTRA_IN_WORDING_INDICATOR, null);

        intent = new Intent(this, OfflineAuthenticationActivity.class);
        intent.putExtra(EXTRA_IN_DEVICE_TOKEN, deviceToken);
        intent.putExtra(EXTRA_IN_TXN_DATA, txnData);
        intent.putExtra(EXTRA_IN_AUTH_TYPE, authType);
        intent.putExtra(EXTRA_IN_USAGE_CODE, usageCode);
        intent.putExtra(EXTRA_IN_DISPLAY_INDICATOR, displayIndicator);
        intent.putExtra(EXTRA_IN_IN_APP, inAppIndicator);
        intent.putExtra(EXTRA_IN_WORDING_INDICATOR, wordingIndicator);
        intent.putExtra(EXTRA_IN_SPECWORD_INDICATOR, specWordIndicator);
        intent.putExtra(EXTRA_IN_DATA1, data1);

        // The child is launched only on first creation; after recreation from saved state no
        // second authentication screen is started. Request code 21 is not checked in
        // onActivityResult.
        if (savedInstanceState == null) startActivityForResult(intent, 21);
    }


}
