package com.qualevik.fido.client.sdk.ui;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.sdk.authenticator.Authenticator.Factor;

import app.discovery.AuthenticatorRegistry;
import app.uaf.embedded.AuthenticatorHolder;
import app.uaf.embedded.SdkAuthenticatorHolder;

/** UI helpers for authenticator metadata. */
public final class UIHelper {

    private UIHelper() {
    }

    /**
     * The capture factor of an authenticator: the embedded authenticator's own factor, otherwise the
     * factor named by its UAF userVerification flags.
     */
    public static Factor getFactor(Authenticator authenticator) {
        if (authenticator == null) {
            return null;
        }
        AuthenticatorHolder holder = AuthenticatorRegistry.getInstance().getInfo(authenticator.getAaid());
        if (holder instanceof SdkAuthenticatorHolder) {
            return ((SdkAuthenticatorHolder) holder).getSdkAuthenticator().getFactor();
        }
        long uv = authenticator.getUserVerification();
        if ((uv & 2L) != 0) {
            return Factor.FINGERPRINT;
        } else if ((uv & 4L) != 0) {
            return Factor.PASSCODE;
        } else if ((uv & 16L) != 0) {
            return Factor.FACE;
        } else if ((uv & 8L) != 0) {
            return Factor.VOICE;
        } else if ((uv & 64L) != 0) {
            return Factor.EYE;
        } else if ((uv & 128L) != 0) {
            return Factor.PATTERN;
        } else if ((uv & 256L) != 0) {
            return Factor.HAND;
        } else if ((uv & 512L) != 0) {
            return Factor.SILENT;
        }
        return null;
    }
}
