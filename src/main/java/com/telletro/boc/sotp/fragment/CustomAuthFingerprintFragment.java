package com.telletro.boc.sotp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualevik.sdk.authenticator.capture.AuthenticateFingerprintFragment;
import com.telletro.boc.authapp.R;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.sotp.task.DefaultCreateTransactionResponsePostExecute;
import com.telletro.boc.sotp.task.OfflineAuthenticationTask;
import com.telletro.boc.sotp.ui.OfflineAuthenticationActivity;

/**
 * Bank fingerprint screen (chosen by CustomFragmentProvider): the SDK fingerprint prompt, headed by the
 * transaction data being signed when the launching screen signs a transaction.
 */
public class CustomAuthFingerprintFragment extends AuthenticateFingerprintFragment {

    /** Class of the screen that started the current authentication. */
    public static Class<?> activityClass;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View prompt = super.onCreateView(inflater, container, savedInstanceState);
        String txnData = activityClass == OfflineAuthenticationActivity.class
                ? OfflineAuthenticationTask.getTxnData()
                : DefaultCreateTransactionResponsePostExecute.getmTxnData();
        if (AppPreferences.isBlank(txnData) || prompt == null) {
            return prompt;
        }
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView txnView = new TextView(inflater.getContext());
        txnView.setText(getString(R.string.tlk_txn_data_label, txnData));
        int padding = getResources().getDimensionPixelSize(R.dimen.tlk_padding);
        txnView.setPadding(padding, padding, padding, padding);
        layout.addView(txnView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(prompt, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return layout;
    }
}
