/*
 * Adapts any of three SDK authentication callback types to the full set of listener interfaces
 * that the authentication flow expects. Each constructor copies its callback into a fixed subset
 * of the eight fields and leaves the rest null. Each listener method forwards to its field, and
 * when that field is null it does nothing. The wider the callback type passed in, the more events
 * reach it. The basic UAF callback gets account, authenticator, transaction and completion events.
 * The extended one also gets server data and backup choice. AuthenticationCallback also receives
 * failed attempts and lock warnings.
 */
package app.uaf.embedded;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.AuthenticationCallback;
import com.qualevik.fido.client.sdk.core.BackupAuthenticatorInfo;
import com.qualevik.fido.client.sdk.core.IAuthenticationListener;
import com.qualevik.fido.client.sdk.core.IChooseAccount;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticator;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IChooseBackupAuthenticator;
import com.qualevik.fido.client.sdk.core.IDisplayTransaction;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IExternalUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticate;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationExCallback;
import com.qualevik.fido.client.sdk.core.IUserLockWarningListener;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;

/**
 * The fields are private and are set only in the constructors, so which events are forwarded is
 * fixed for the life of each object.
 */
public class AuthCallbackListener implements IAuthenticationListener, IChooseAccount, IChooseAuthenticator, IChooseBackupAuthenticator, IDisplayTransaction, IExternalUafAuthenticationCallback, IServerDataAuthenticate, IUserLockWarningListener {

    private IChooseAccount accountChooser;
    private IChooseAuthenticator authenticatorChooser;
    private IDisplayTransaction transactionDisplay;
    private IServerDataAuthenticate serverDataCallback;
    private IChooseBackupAuthenticator backupChooser;
    private IAuthenticationListener authListener;
    private IExternalUafAuthenticationCallback externalCallback;
    private IUserLockWarningListener lockWarningListener;

    /**
     * Leaves serverDataCallback, backupChooser, authListener and lockWarningListener null, so
     * server data, backup choice, failed-attempt and lock-warning events are dropped.
     */
    public AuthCallbackListener(IUafAuthenticationCallback callback) {
        this.accountChooser = callback;
        this.authenticatorChooser = callback;
        this.externalCallback = callback;
        this.transactionDisplay = callback;
    }

    /**
     * Adds server data and backup-authenticator forwarding to the basic set; failed-attempt and
     * lock-warning events are still dropped.
     */
    public AuthCallbackListener(IUafAuthenticationExCallback callback) {
        this.accountChooser = callback;
        this.authenticatorChooser = callback;
        this.externalCallback = callback;
        this.transactionDisplay = callback;
        this.serverDataCallback = callback;
        this.backupChooser = callback;
    }

    /**
     * Fills all eight fields, so every listener method forwards for a non-null callback.
     */
    public AuthCallbackListener(AuthenticationCallback callback) {
        this.accountChooser = callback;
        this.authenticatorChooser = callback;
        this.externalCallback = callback;
        this.transactionDisplay = callback;
        this.serverDataCallback = callback;
        this.backupChooser = callback;
        this.authListener = callback;
        this.lockWarningListener = callback;
    }

    @Override
    public void chooseAccount(AccountInfo[] accountInfo, IChooseAccountCallback response) {
        if (accountChooser != null) {
            accountChooser.chooseAccount(accountInfo, response);
        }
    }

    @Override
    public void chooseAuthenticator(Authenticator[][] uiAuthenticators, IChooseAuthenticatorCallback response) {
        if (authenticatorChooser != null) {
            authenticatorChooser.chooseAuthenticator(uiAuthenticators, response);
        }
    }

    @Override
    public void displayTransaction(Transaction transaction, IDisplayTransactionCallback response) {
        if (transactionDisplay != null) {
            transactionDisplay.displayTransaction(transaction, response);
        }
    }

    @Override
    public void onAuthenticationAttemptFailed(Authenticator lastAuthenticator, Bundle bundle) {
        if (authListener!= null) {
            authListener.onAuthenticationAttemptFailed(lastAuthenticator, bundle);
        }
    }

    @Override
    public void onChooseBackupAuthenticator(BackupAuthenticatorInfo authenticators) {
        if (backupChooser != null) {
            backupChooser.onChooseBackupAuthenticator(authenticators);
        }
    }

    @Override
    public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
        if (authenticatorChooser != null) {
            authenticatorChooser.onPagedUIAuthenticatorsReady(pagedUIAuthenticators);
        }
    }

    @Override
    public void onServerData(String serverData, IServerDataAuthenticateCallback response) {
        if (serverDataCallback != null) {
            serverDataCallback.onServerData(serverData, response);
        }
    }

    @Override
    public void onUafAuthenticationComplete(String result) {
        if (externalCallback != null) {
            externalCallback.onUafAuthenticationComplete(result);
        }
    }

    @Override
    public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {
        if (externalCallback != null) {
            externalCallback.onUafAuthenticationFailed(error);
        }
    }

    @Override
    public void onUserLockWarning() {
        if (lockWarningListener != null) {
            lockWarningListener.onUserLockWarning();
        }
    }
}
