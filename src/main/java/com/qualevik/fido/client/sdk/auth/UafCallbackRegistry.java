package com.qualevik.fido.client.sdk.auth;

import android.os.Handler;
import android.os.Message;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IExternalUafAuthenticationCallback;

/**
 * Passes the result of an authentication by an external UAF client or ASM (reported by the
 * activity that talked to it) back to the registered operation, on the thread that registered it.
 */
public class UafCallbackRegistry {

	private static UafCallbackRegistry instance = new UafCallbackRegistry();

	private Handler handler;

	private UafCallbackRegistry() {
	}

	public static UafCallbackRegistry getInstance() {
		return instance;
	}

	public void register(IExternalUafAuthenticationCallback callback) {
		handler = new Handler(new CallbackHandler(callback));
	}

	public void sendComplete(String message) {
		if (handler != null) {
			handler.obtainMessage(0, message).sendToTarget();
		}
	}

	public void sendFailure(Error error) {
		if (handler != null) {
			handler.obtainMessage(1, error).sendToTarget();
		}
	}

	class CallbackHandler implements Handler.Callback {

		IExternalUafAuthenticationCallback callback;

		CallbackHandler(IExternalUafAuthenticationCallback callback) {
			this.callback = callback;
		}

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					callback.onUafAuthenticationComplete((String) msg.obj);
					return true;
				case 1:
					callback.onUafAuthenticationFailed((Error) msg.obj);
					return true;
				default:
					return false;
			}
		}
	}
}
