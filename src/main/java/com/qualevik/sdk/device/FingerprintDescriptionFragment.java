/*
 * Shows the fingerprint dialog with a description label filled from a string resource picked at
 * construction, or the default fingerprint description string otherwise.
 */
package com.qualevik.sdk.device;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public class FingerprintDescriptionFragment extends FingerprintDialogFragment {

	private int descriptionResId = R.string.fingerprint_description;

	public FingerprintDescriptionFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Fullscreen is cleared on the host window before the parent builds the view, so the
		// dialog is laid out with the status bar visible.
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The parent returns null when the authenticator is inline or missing, so the label is
		// only set when a layout was inflated.
		if (view != null) {
			TextView descriptionView = (TextView) view.findViewById(R.id.fingerprint_description);
			String description = getResources().getString(descriptionResId);
			descriptionView.setText(description);
		}
		return view;
	}
	
    /**
     * When the system recreates a fragment it uses the no-argument constructor, so an id passed
     * here is lost and the default resource applies.
     */
    @SuppressLint("ValidFragment")
	public FingerprintDescriptionFragment(int descriptionResId) {
		super();
		this.descriptionResId = descriptionResId;
	}
}
