package com.telletro.boc.sotp.fragment;

import com.qualevik.sdk.authenticator.capture.RegisterFingerprintFragment;

/**
 * Bank fingerprint registration screen (chosen by CustomFragmentProvider); the SDK registration prompt is
 * used unchanged.
 */
public class CustomRegisterFingerprintFragment extends RegisterFingerprintFragment {
}
