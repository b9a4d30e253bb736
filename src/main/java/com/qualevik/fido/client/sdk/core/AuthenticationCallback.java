package com.qualevik.fido.client.sdk.core;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;

/**
 * Base class with empty default implementations for the optional callback methods,
 * so that an app only needs to override the methods it is interested in.
 */
public abstract class AuthenticationCallback implements IAuthenticationCallback {

    /**
     * chooseAuthenticator, onUafAuthenticationComplete and onUafAuthenticationFailed get no
     * default here, so every concrete subclass must still implement them.
     */
    @Override
    public void chooseAccount(AccountInfo[] accounts, IChooseAccountCallback callback) {
    }

    @Override
    public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pager) {
    }

    /**
     * Like chooseAccount and onServerData, this default never calls the callback it receives;
     * override it wherever the app must answer the SDK for that step.
     */
    @Override
    public void displayTransaction(Transaction transaction, IDisplayTransactionCallback callback) {
    }

    @Override
    public void onAuthenticationAttemptFailed(Authenticator authenticator, Bundle message) {
    }

    @Override
    public void onUserLockWarning() {
    }

    @Override
    public void onServerData(final String jsonServerData, final IServerDataAuthenticateCallback callback) {
    }

    @Override
    public void onChooseBackupAuthenticator(BackupAuthenticatorInfo backupAuthenticatorInfo) {
    }
}
