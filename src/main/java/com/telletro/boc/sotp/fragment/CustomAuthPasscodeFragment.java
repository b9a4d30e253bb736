package com.telletro.boc.sotp.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.qualevik.sdk.authenticator.capture.AuthenticatePasscodeFragment;
import com.telletro.boc.authapp.R;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.sotp.task.DefaultCreateTransactionResponsePostExecute;
import com.telletro.boc.sotp.task.OfflineAuthenticationTask;

/**
 * Bank passcode screen (chosen by CustomFragmentProvider): the SDK passcode entry plus the transaction
 * data field when the transaction data is still missing, and the "forgot passcode" / "use SMS OTP" links.
 * The settings of the running authentication are static because the SDK creates the fragment.
 */
public class CustomAuthPasscodeFragment extends AuthenticatePasscodeFragment {

    /** Set when the user left through "forgot passcode"; read after the cancelled authentication. */
    public static boolean isForgetPasscode;
    /** Set when the user left through "use SMS OTP"; read after the cancelled authentication. */
    public static boolean isSwitchSmsOtp;

    private static String txnData;
    private static boolean allowSmsOtpAuthSwitching = true;
    private static boolean onlineMode = true;
    private static String wordingIndicator;
    private static String specWordIndicator;

    private EditText txnField;

    public static String getTxnData() {
        return txnData;
    }

    public static void setTxnData(String txnData) {
        CustomAuthPasscodeFragment.txnData = txnData;
    }

    public static boolean isAllowSmsOtpAuthSwitching() {
        return allowSmsOtpAuthSwitching;
    }

    public static void setAllowSmsOtpAuthSwitching(boolean allowSmsOtpAuthSwitching) {
        CustomAuthPasscodeFragment.allowSmsOtpAuthSwitching = allowSmsOtpAuthSwitching;
    }

    public static void setOnlineMode(boolean onlineMode) {
        CustomAuthPasscodeFragment.onlineMode = onlineMode;
    }

    public static void setWordingIndicator(String wordingIndicator) {
        CustomAuthPasscodeFragment.wordingIndicator = wordingIndicator;
    }

    public static void setSpecWordIndicator(String specWordIndicator) {
        CustomAuthPasscodeFragment.specWordIndicator = specWordIndicator;
    }

    private static boolean hasText(String value) {
        return value != null && value.trim().length() > 0 && !value.trim().equalsIgnoreCase("null");
    }

    @Override
    protected ViewGroup createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstance) {
        ViewGroup passcodeView = super.createView(inflater, container, savedInstance);
        View extras = inflater.inflate(R.layout.tlk_auth_passcode_extras, container, false);

        TextView wording = (TextView) extras.findViewById(R.id.wording);
        if (hasText(wordingIndicator)) {
            wording.setText("02".equals(wordingIndicator) ? R.string.pre_auth_title_2 : R.string.pre_auth_title_1);
            wording.setVisibility(View.VISIBLE);
        }

        String pendingTxnData = onlineMode ? DefaultCreateTransactionResponsePostExecute.getmTxnData()
                : OfflineAuthenticationTask.getTxnData();
        txnField = (EditText) extras.findViewById(R.id.txnData);
        TextView txnTip = (TextView) extras.findViewById(R.id.enter_spec_data);
        if (AppPreferences.isBlank(pendingTxnData)) {
            txnField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            txnTip.setText(hasText(specWordIndicator)
                    ? getString(R.string.enter_txn_tip_02) + " " + specWordIndicator
                    : getString(R.string.enter_txn_tip_01));
            txnTip.setVisibility(View.VISIBLE);
            txnField.setVisibility(View.VISIBLE);
        } else {
            txnField = null;
        }

        TextView forgetPasscode = (TextView) extras.findViewById(R.id.forgetPasscode);
        if (onlineMode) {
            forgetPasscode.setVisibility(View.VISIBLE);
            forgetPasscode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isForgetPasscode = true;
                    cancelCapture();
                }
            });
        }
        TextView switchSmsOtp = (TextView) extras.findViewById(R.id.switchSmsOtp);
        if (onlineMode && allowSmsOtpAuthSwitching) {
            switchSmsOtp.setVisibility(View.VISIBLE);
            switchSmsOtp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isSwitchSmsOtp = true;
                    cancelCapture();
                }
            });
        }

        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(extras, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (passcodeView != null) {
            layout.addView(passcodeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        return layout;
    }

    @Override
    protected void submitPasscode() {
        if (txnField != null) {
            String value = txnField.getText().toString();
            if (value.length() < 4) {
                showMessage(R.string.enter_txn_tip_01, false);
                clearPasscode();
                return;
            }
            txnData = value;
        }
        super.submitPasscode();
    }
}
