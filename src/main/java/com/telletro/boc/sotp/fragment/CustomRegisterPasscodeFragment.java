package com.telletro.boc.sotp.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.qualevik.sdk.authenticator.capture.PasscodeFragment;
import com.telletro.boc.authapp.R;

import util.KeyboardUtil;

/**
 * Bank passcode registration screen (chosen by CustomFragmentProvider): the passcode is entered twice and
 * enrolled when both entries are the same 6 digits.
 */
public class CustomRegisterPasscodeFragment extends PasscodeFragment {

    private static final int PASSCODE_LENGTH = 6;

    private EditText passcodeField;
    private EditText confirmField;

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tlk_register_passcode, container, false);
        passcodeField = (EditText) root.findViewById(R.id.passcode);
        confirmField = (EditText) root.findViewById(R.id.passcode_confirm);
        for (EditText field : new EditText[]{passcodeField, confirmField}) {
            field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSCODE_LENGTH)});
            getCallback().registerInput(field);
        }
        Button confirmButton = (Button) root.findViewById(R.id.passcode_submit);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPasscode();
            }
        });
        return root;
    }

    private void submitPasscode() {
        String passcode = passcodeField.getText().toString();
        String confirm = confirmField.getText().toString();
        if (passcode.length() != PASSCODE_LENGTH || !passcode.matches("[0-9]+")) {
            showMessage(R.string.tlk_passcode_invalid, false);
            return;
        }
        if (!passcode.equals(confirm)) {
            showMessage(R.string.tlk_passcode_mismatch, false);
            confirmField.setText("");
            return;
        }
        passcodeField.setEnabled(false);
        confirmField.setEnabled(false);
        if (!enrol(passcode)) {
            passcodeField.setEnabled(true);
            confirmField.setEnabled(true);
            passcodeField.setText("");
            confirmField.setText("");
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        if (passcodeField != null && !visible) {
            KeyboardUtil.hideKeyboard(getActivity(), passcodeField);
        }
    }

    @Override
    public void onActivated() {
        if (passcodeField != null) {
            passcodeField.requestFocus();
            KeyboardUtil.showKeyboard(getActivity(), passcodeField);
        }
    }
}
