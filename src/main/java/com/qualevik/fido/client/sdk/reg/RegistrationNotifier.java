package com.qualevik.fido.client.sdk.reg;

import android.os.Handler;
import android.os.Message;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IExternalUafRegistrationCallback;

/**
 * A <code>class</code> to asynchronously notify back of the outcome 
 * of a registration.
 */
public class RegistrationNotifier {

	/** An <code>instance</code> of the <code>class</code>. */
	private static RegistrationNotifier instance = new RegistrationNotifier();
	/** A <code>Handler</code> used to switching between threads. */
	private Handler handler;
	
	/**
	 * Constructor.
	 */
	private RegistrationNotifier() {
		super();
	}

	/**
	 * A helper <code>method</code> to hide the internal implementation and access the current instance.
	 */
	public static RegistrationNotifier getInstance() {
		return instance;
	}
	
	/**
	 * A <code>method</code> to notify the caller that the registration failed. 
	 * @param error - the <code>Error</code>.
	 */
	public void sendFailure(Error error) {
		// If setCallback was never called, the failure is dropped and nobody is notified.
		if (handler != null) {
			// Message type 1: failure
			handler.obtainMessage(1, error).sendToTarget();
		}
	}
	
	/**
	 * A <code>method</code> to create the handler for switching threads.
	 * @param callback - the callback to be notified on registration complete <code>or</code> registration failed.
	 */
	public void setCallback(IExternalUafRegistrationCallback callback) {
		// A Handler built without a Looper binds to the calling thread's Looper, so this must run
		// on a thread that has one, and callbacks arrive on that thread. Messages already queued
		// still go to the old callback.
		handler = new Handler(new CallbackHandler(callback));
	}

	/**
	 * A <code>method</code> to notify the caller that the registration completed. 
	 * @param message - the message to be returned to the caller.
	 */
	public void sendComplete(String message) {
		if(handler != null) {
			// Message type 0: completion
			handler.obtainMessage(0, message).sendToTarget();
		}
	}

	/**
	 * An internal helper <code>class</code> to send the notifications back through the handler.
	 */
	class CallbackHandler implements Handler.Callback {

		/**
		 * The reference to the registration callback.
		 */
		IExternalUafRegistrationCallback callback;
		
		/**
		 * Constructor.
		 */
		public CallbackHandler(IExternalUafRegistrationCallback callback) {
			this.callback = callback;
		}
		
		/**
		 * A <code>method</code> to notifify the caller of a completion or
		 * a failure.
		 */
		@Override
		public boolean handleMessage(Message msg) {
			boolean processed = false;
			// Codes 0 and 1 match sendComplete and sendFailure. Any other code is left unprocessed
			// and returns false.
			switch (msg.what) {
				case 0:
					callback.onUafRegistrationComplete((String)msg.obj);
					processed = true;
					break;
				case 1:
					callback.onUafRegistrationFailed((Error)msg.obj);
					processed = true;
					break;
				default:
			}
			return processed;
		}
	};

}
