/*
 * Relays registration callbacks onto this handler's thread. Each IUafRegistrationCallback method
 * posts a Message holding a code and its arguments, and internalHandleMessage replays it on the
 * callback given to register, or does nothing if none is set. Pausing the handler holds messages
 * until resume.
 */
package com.qualevik.fido.client.sdk.handler;

import android.os.Message;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationCallback;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;

public class PausableUafRegistrationCallbackHandler extends PausableHandler implements IUafRegistrationCallback {

	private IUafRegistrationCallback callback;

	public PausableUafRegistrationCallbackHandler() {
	}

	@Override
	protected void internalHandleMessage(Message message) {
		// The local copy keeps the null check and the call on the same reference if register runs
		// on another thread.
		IUafRegistrationCallback callback = this.callback;
		if (callback != null) {
			// Message codes: 0 complete, 1 failed, 2 choose authenticator, 3 paged UI ready
			switch (message.what) {
				case 0: {
					callback.onUafRegistrationComplete((String)message.obj);
					break;
				}
				case 1: {
					callback.onUafRegistrationFailed((Error)message.obj);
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
				default: {
					// Do nothing
				}
			}
		}
	}

	@Override
	public void chooseAuthenticator(Authenticator[][] authenticators,
									IChooseAuthenticatorCallback callback) {
		// Code 2 matches the chooseAuthenticator branch, and the holder carries both arguments in
		// the single obj.
		obtainMessage(2, new ChooseAuthenticatorMessage(authenticators, callback)).sendToTarget();
	}

	@Override
	public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
		obtainMessage(3, pagedUIAuthenticators).sendToTarget();
	}

	@Override
	public void onUafRegistrationComplete(String assertions) {
		obtainMessage(0, assertions).sendToTarget();
	}

	@Override
	public void onUafRegistrationFailed(Error error) {
		obtainMessage(1, error).sendToTarget();
	}

	/**
	 * Messages dispatched while no callback was set have already been discarded. Only messages
	 * handled after this call reach the new callback.
	 */
	public void register(IUafRegistrationCallback callback) {
		this.callback = callback;
	}

	private class ChooseAuthenticatorMessage {
		public Authenticator[][] authenticators;
		public IChooseAuthenticatorCallback callback;

		ChooseAuthenticatorMessage(Authenticator[][] authenticators, IChooseAuthenticatorCallback callback) {
			this.authenticators = authenticators;
			this.callback = callback;
		}
	}
}
