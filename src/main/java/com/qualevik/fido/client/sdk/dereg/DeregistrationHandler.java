/*
 * Delivers deregistration outcomes to one registered callback by posting messages to an Android
 * Handler, so the callback runs on the thread whose Looper was current when setCallback was
 * called. Message 0 means completion and message 1 carries an Error for a failure.
 */
package com.qualevik.fido.client.sdk.dereg;

import android.os.Handler;
import android.os.Message;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;

/**
 * Singleton that passes deregistration results to a callback through a Handler.
 */
public class DeregistrationHandler
{
	class CallbackHandler implements Handler.Callback
	{
		IUafDeregistrationCallback callback;
		
		public CallbackHandler( IUafDeregistrationCallback callback ) {
			this.callback = callback;
		}
		
		@Override
		public boolean handleMessage( Message msg )
        {
			// Code 0 maps to completion and code 1 to failure with the Error taken from msg.obj;
			// any other code returns false, so the message is left unhandled.
			switch( msg.what ) {
				case 0:
					callback.onUafDeregistrationComplete();
					return true;
					
				case 1:
					callback.onUafDeregistrationFailed( ( ( Error )msg.obj ).getCode(), ( ( Error )msg.obj ).getMessage() );
					return true;
			}
			
			return false;
        }
	}
	
	private static DeregistrationHandler instance = new DeregistrationHandler();
	
	private DeregistrationHandler() {
	}
	
	public static DeregistrationHandler getInstance() {
		return instance;
	}
	
	private Handler handler;
	
	public void setCallback( IUafDeregistrationCallback callback ) {
		// Each call replaces the previous Handler, so only the most recent callback receives later
		// messages.
		handler = new Handler( new CallbackHandler( callback ) );
	}
	
	public void sendComplete() {
		
		// Until setCallback has run, results are dropped without any callback.
		if( handler != null )
			handler.obtainMessage( 0 ).sendToTarget();
	}
	
	public void sendFailure( Error error ) {
		
		if( handler != null )
			handler.obtainMessage( 1, error ).sendToTarget();
	}
}
