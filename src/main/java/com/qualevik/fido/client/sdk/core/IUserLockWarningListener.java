package com.qualevik.fido.client.sdk.core;

/**
 * Receives a warning about a user lock; the call carries no details.
 */
public interface IUserLockWarningListener {

	/**
	* Called to warn about a user lock.
	**/
	void onUserLockWarning();
	
}
