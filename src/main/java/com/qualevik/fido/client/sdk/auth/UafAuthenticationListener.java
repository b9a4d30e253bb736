package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.core.IAuthenticationListener;
import com.qualevik.fido.client.sdk.core.IExternalUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IUserLockWarningListener;

/** Listener for use when performing authentication using UAF messaging. */
public interface UafAuthenticationListener extends IAuthenticationListener, IExternalUafAuthenticationCallback, IUserLockWarningListener {

	/**
	 * The only member added beyond the three combined callback interfaces.
	 */
	void dismiss();
	
}
