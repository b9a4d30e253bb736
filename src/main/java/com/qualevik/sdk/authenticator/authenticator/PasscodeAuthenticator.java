package com.qualevik.sdk.authenticator.authenticator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.qualevik.sdk.authenticator.AuthenticatorConfig;
import com.qualevik.sdk.authenticator.capture.RegisterPasscodeFragment;

/** The embedded passcode authenticator (AAID D409#0302): the passcode is checked on the device, keys in the SDK's key stores. */
public class PasscodeAuthenticator extends EmbeddedAuthenticator {

    public PasscodeAuthenticator(Context context, AuthenticatorConfig config) {
        super(context, config);
    }

    @Override
    public String getId() {
        return "passcode";
    }

    @Override
    public String getName() {
        return "Passcode";
    }

    @Override
    public String getDescription() {
        return "Passcode authenticator";
    }

    @Override
    public Bitmap getIcon() {
        Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(40);
        paint.setTextAlign(Paint.Align.CENTER);
        new Canvas(icon).drawText("***", 48, 64, paint);
        return icon;
    }

    @Override
    public int getVersionCode() {
        return 2;
    }

    @Override
    public Factor getFactor() {
        return Factor.PASSCODE;
    }

    @Override
    protected Class<?> getDefaultRegistrationClass() {
        return RegisterPasscodeFragment.class;
    }

    @Override
    protected String[] getKnownKeys() {
        return new String[] {"daon.passcode", "daon.passcode2"};
    }
}
