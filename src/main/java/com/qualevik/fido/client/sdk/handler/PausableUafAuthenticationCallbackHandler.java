/*
 * Relays authentication callbacks onto this handler's thread. Each IUafAuthenticationCallback
 * method packs its arguments into a Message with a fixed code and posts it to this handler.
 * internalHandleMessage then unpacks it and calls the same method on the callback given to
 * register. Because dispatch goes through PausableHandler, calls that arrive while paused are held
 * until resume. The three private holder classes carry the calls that take two arguments, since a
 * Message's obj holds only one object.
 */
package com.qualevik.fido.client.sdk.handler;

import android.os.Message;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;

public class PausableUafAuthenticationCallbackHandler extends PausableHandler implements IUafAuthenticationCallback {

	private IUafAuthenticationCallback callback;

	public PausableUafAuthenticationCallbackHandler() {
	}

	@Override
	protected void internalHandleMessage(Message message) {
		// The field is read once so that a concurrent register call cannot swap it between the
		// null check and the call. With no callback registered, the message is handled and nothing
		// happens.
		IUafAuthenticationCallback callback = this.callback;
		if (callback != null) {
			// Message codes: 0 complete, 1 failed, 2 choose authenticator, 3 paged UI ready, 4 choose account, 5 display transaction
			switch (message.what) {
				case 0: {
					callback.onUafAuthenticationComplete((String)message.obj);
					break;
				}
				case 1: {
					callback.onUafAuthenticationFailed((Error)message.obj);
					break;
				}
				case 2: {
					ChooseAuthenticatorMessage msg = (ChooseAuthenticatorMessage) message.obj;
					callback.chooseAuthenticator(msg.authenticators, msg.callback);
					break;
				}
				case 3: {
					callback.onPagedUIAuthenticatorsReady((PagedUIAuthenticators) message.obj);
					break;
				}
				case 4: {
					ChooseAccountMessage msg = (ChooseAccountMessage) message.obj;
					callback.chooseAccount(msg.accounts, msg.callback);
					break;
				}
				case 5: {
					DisplayTransactionMessage msg = (DisplayTransactionMessage) message.obj;
					callback.displayTransaction(msg.transaction, msg.callback);
					break;
				}
				default: {
					// Do nothing
				}
			}
		}
	}

	@Override
	public void chooseAccount(AccountInfo[] accounts, IChooseAccountCallback callback) {
		// Code 4 matches the chooseAccount branch. sendToTarget queues the message on this
		// handler's looper, so this method returns before the registered callback runs.
		obtainMessage(4, new ChooseAccountMessage(accounts, callback)).sendToTarget();
	}

	@Override
	public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback callback) {
		obtainMessage(2, new ChooseAuthenticatorMessage(authenticators, callback)).sendToTarget();
	}

	@Override
	public void displayTransaction(Transaction transaction, IDisplayTransactionCallback callback) {
		obtainMessage(5, new DisplayTransactionMessage(transaction, callback)).sendToTarget();
	}

	@Override
	public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
		// Code 3 carries the object directly, with no holder.
		obtainMessage(3, pagedUIAuthenticators).sendToTarget();
	}

	@Override
	public void onUafAuthenticationComplete(String assertions) {
		obtainMessage(0, assertions).sendToTarget();
	}

	@Override
	public void onUafAuthenticationFailed(Error error) {
		obtainMessage(1, error).sendToTarget();
	}

	/**
	 * Dispatch reads this field at handling time, so messages queued before this call still reach
	 * the new callback. Setting it to null makes later dispatched messages do nothing.
	 */
	public void register(IUafAuthenticationCallback callback) {
		this.callback = callback;
	}

	/**
	 * Pairs the authenticator choices with their callback for code 2, because a Message carries a
	 * single obj.
	 */
	private class ChooseAuthenticatorMessage {
		public Authenticator[][] authenticators;
		public IChooseAuthenticatorCallback callback;

		ChooseAuthenticatorMessage(Authenticator[][] authenticators, IChooseAuthenticatorCallback callback) {
			this.authenticators = authenticators;
			this.callback = callback;
		}
	}

	private class ChooseAccountMessage {
		public AccountInfo[] accounts;
		public IChooseAccountCallback callback;

		ChooseAccountMessage(AccountInfo[] accounts, IChooseAccountCallback callback) {
			this.accounts = accounts;
			this.callback = callback;
		}
	}

	private class DisplayTransactionMessage {
		public Transaction transaction;
		public IDisplayTransactionCallback callback;

		DisplayTransactionMessage(Transaction transaction, IDisplayTransactionCallback callback) {
			this.transaction = transaction;
			this.callback = callback;
		}
	}
}
