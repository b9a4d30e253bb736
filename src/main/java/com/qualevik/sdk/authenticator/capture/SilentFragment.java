package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualevik.sdk.authenticator.R;

/** Capture screen of the silent authenticator: nothing to show or capture, it completes as soon as it is active. */
public class SilentFragment extends CaptureFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.daon_silent, container, false);
    }

    @Override
    public void onActivated() {
        verifyWithDelayMs(0);
    }
}
