package com.nortato.callback;

import android.app.Activity;

/**
 * Callbacks invoked before going to the home or provision page
 *
 */
public abstract class GoToPageCallback {
	/**
	 * Called before going to the home page
	 */
	public abstract void beforeToHome(Activity context);
	
	/**
	 * Called before going to the provision page
	 */
	public abstract void beforeToProvision(Activity context);
}
