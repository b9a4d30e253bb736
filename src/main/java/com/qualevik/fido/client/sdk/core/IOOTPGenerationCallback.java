package com.qualevik.fido.client.sdk.core;

/**
 * Callback used for OOTP generation.
 */
public interface IOOTPGenerationCallback extends IOOTPGenerationListener, IAuthenticationCallback {
}
