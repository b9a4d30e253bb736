package com.qualevik.fido.client.sdk.core;

/**
 * Reports how initialisation ended: completion, or failure with an error code and info.
 */
public interface IUafInitialiseCallback {

	/**
	* Called when initialisation completes successfully.
	**/
	void onUafInitialiseComplete();

	/**
	* Called when initialisation fails.
	* @param error The error code.
	**/
	void onUafInitialiseFailed(int error, String info);

}
