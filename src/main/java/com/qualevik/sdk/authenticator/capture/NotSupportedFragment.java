/*
 * Capture fragment that only inflates the not-supported layout; CaptureActivity shows it when no
 * fragment class is given in its extras.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualevik.sdk.authenticator.common.R;

public class NotSupportedFragment
extends CaptureFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.daon_not_supported, container, false);
	}
	
}
