package com.nortato.callback;

/**
 * the callback of the root check
 *
 */
public abstract class RootCheckCallback {
	/**
	 * Called when the device is not rooted
	 */
	public abstract void isNoRoot();
	
	/**
	 * Called when the device is rooted
	 */
	public abstract void isRoot();
}
