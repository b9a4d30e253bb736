package com.qualevik.fido.client.sdk.init;

import android.content.Context;

import com.qualevik.fido.client.sdk.core.Error;

import java.nio.charset.StandardCharsets;

/**
 * The SDK licence given in the setting "com.qualevik.sdk.license". A licence is issued and signed by the SDK's vendor;
 * the key that checks that signature is not part of this code, so no licence can be shown valid here: validate()
 * refuses every licence (and a missing one) with the SDK's own {@link Error#LICENSE_NOT_VERIFIED}, and no authenticator
 * counts as licensed.
 */
public class LicenseChecker {

    private final String license;

    public LicenseChecker(Context context, String license) {
        this.license = license;
    }

    public Error validate() {
        return Error.LICENSE_NOT_VERIFIED;
    }

    public boolean isLicensed(String aaid) {
        return false;
    }

    public byte[] getLicense() {
        return license == null ? new byte[0] : license.getBytes(StandardCharsets.UTF_8);
    }
}
