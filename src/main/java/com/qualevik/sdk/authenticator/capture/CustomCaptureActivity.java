/*
 * Capture activity whose base context is wrapped with the locale stored in app preferences, so its
 * resources follow that locale.
 */
package com.qualevik.sdk.authenticator.capture;

import android.content.Context;

import app.sotp.LocaleHelper;

import com.telletro.boc.authapp.utils.AppPreferences;

public class CustomCaptureActivity extends CaptureActivity {


    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.withLocale(context, AppPreferences.getLocaleFrom(context)));
    }
}
