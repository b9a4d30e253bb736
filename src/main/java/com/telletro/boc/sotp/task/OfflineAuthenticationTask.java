package com.telletro.boc.sotp.task;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.OfflineAuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.telletro.boc.authapp.R;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;
import com.telletro.boc.sotp.fragment.CustomAuthPasscodeFragment;
import com.telletro.boc.sotp.model.SoftTokenAuthenticationResponseResponse;

import java.util.Date;

/**
 * Offline (no relying party) user verification before an offline OTP is generated: asks for the
 * transaction data when it is still needed, then verifies the user with the registered fingerprint or
 * passcode authenticator through a locally built UAF authentication request.
 */
public class OfflineAuthenticationTask {

    public interface IAuthenticationRequestSuccess {
        void onSuccess(SoftTokenAuthenticationResponseResponse response);
    }

    private static final String PASSCODE_AAID = "D409#0302";

    private static String txnData;

    private Activity mActivity;
    private String authType;
    private String usageCode;
    private boolean mInAppIndicator;
    private IOperationErrorCallback onError;
    private IAuthenticationRequestSuccess onSuccess;

    public static String getTxnData() {
        return txnData;
    }

    public static void setTxnData(String txnData) {
        OfflineAuthenticationTask.txnData = txnData;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setUsageCode(String usageCode) {
        this.usageCode = usageCode;
    }

    public void setmActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setmInAppIndicator(boolean inAppIndicator) {
        this.mInAppIndicator = inAppIndicator;
    }

    public void setOnError(IOperationErrorCallback onError) {
        this.onError = onError;
    }

    public void setOnSuccess(IAuthenticationRequestSuccess onSuccess) {
        this.onSuccess = onSuccess;
    }

    private void reportError(Error error) {
        txnData = null;
        if (onError != null) {
            onError.onError(error);
        }
    }

    public void process() {
        // fingerprint may be used offline only once a registration allowed it
        if (!"P".equalsIgnoreCase(authType) && !AppPreferences.isOfflineFpAllowed()) {
            authType = "P";
        }
        // the passcode screen asks for the transaction data itself
        if ("T".equalsIgnoreCase(usageCode) && AppPreferences.isBlank(txnData) && !"P".equalsIgnoreCase(authType)) {
            askTransactionData();
        } else {
            authenticate();
        }
    }

    private void askTransactionData() {
        final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.fingerprint_txn);
        ((TextView) dialog.findViewById(R.id.toolbar_title)).setText(mActivity.getString(R.string.pre_auth_title_1));
        ((TextView) dialog.findViewById(R.id.enter_spec_data)).setText(mActivity.getString(R.string.enter_txn_tip_01));
        final EditText txnField = (EditText) dialog.findViewById(R.id.txnData);
        txnField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        final Button fingerprintBtn = (Button) dialog.findViewById(R.id.fingerprintBtn);
        final TextView usePinBtn = (TextView) dialog.findViewById(R.id.choosePin);
        if (!FidoSdkManager.getFidoSdk().isRegistered(PASSCODE_AAID, AppPreferences.getFioKey(), AppPreferences.getAppId())
                || "F".equalsIgnoreCase(authType)) {
            usePinBtn.setVisibility(View.GONE);
        }
        fingerprintBtn.setEnabled(false);
        usePinBtn.setEnabled(false);
        txnField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                fingerprintBtn.setEnabled(s.length() >= 4);
                usePinBtn.setEnabled(s.length() >= 4);
            }
        });
        fingerprintBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                txnData = txnField.getText().toString();
                authenticate();
            }
        });
        usePinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                txnData = txnField.getText().toString();
                authType = "P";
                authenticate();
            }
        });
        Toolbar toolbar = (Toolbar) dialog.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_navigate_before_red_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                reportError(new Error(com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getCode(),
                        com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getMessage()));
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void authenticate() {
        final String aaid = "P".equalsIgnoreCase(authType) ? PASSCODE_AAID : AppPreferences.getNativeAaid();
        String request;
        try {
            request = new OfflineAuthenticationRequest(AppPreferences.getAppId(), AppPreferences.getFioKey(), aaid).toString();
        } catch (Exception e) {
            // no registration of this authenticator for the user
            reportError(Error.AUTHENTICATOR_NOT_FOUND);
            return;
        }

        FidoSdkManager.getFidoSdk().authenticate(request, new IUafAuthenticationCallback() {
            @Override
            public void chooseAccount(AccountInfo[] accountInfos, IChooseAccountCallback callback) {
                String fioKey = AppPreferences.getFioKey();
                if (!AppPreferences.isBlank(fioKey) && accountInfos != null) {
                    for (AccountInfo account : accountInfos) {
                        if (account != null && fioKey.equalsIgnoreCase(account.getUserName())) {
                            callback.onChooseAccountComplete(account);
                            return;
                        }
                    }
                }
                callback.onChooseAccountFailed("No Accounts Available");
            }

            @Override
            public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback callback) {
                if (authenticators != null) {
                    for (Authenticator[] set : authenticators) {
                        if (set != null && set.length == 1 && set[0] != null && aaid != null
                                && aaid.equalsIgnoreCase(set[0].getAaid())) {
                            callback.onChooseAuthenticatorComplete(set);
                            return;
                        }
                    }
                }
                callback.onChooseAuthenticatorFailed("No Authenticators Available");
            }

            @Override
            public void displayTransaction(Transaction transaction, IDisplayTransactionCallback callback) {
            }

            @Override
            public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
            }

            @Override
            public void onUafAuthenticationComplete(String uafResponse) {
                SoftTokenAuthenticationResponseResponse response = new SoftTokenAuthenticationResponseResponse();
                response.setFidoBioAuthenticationResponse(uafResponse);
                response.setFidoBioResponseCode(1200L);
                response.setFirstCreated(new Date());
                if (onSuccess != null) {
                    onSuccess.onSuccess(response);
                }
            }

            @Override
            public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                if (error.getCode() == com.qualevik.fido.client.sdk.core.Error.USER_LOCKOUT.getCode()
                        && PASSCODE_AAID.equalsIgnoreCase(aaid)) {
                    reportError(Error.USER_ACCOUNT_LOCKED);
                } else if (error.getCode() == com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getCode()
                        && CustomAuthPasscodeFragment.isForgetPasscode) {
                    CustomAuthPasscodeFragment.isForgetPasscode = false;
                    reportError(Error.FORGET_PASSCODE);
                } else {
                    reportError(new Error(error.getCode(), error.getMessage()));
                }
            }
        });
    }
}
