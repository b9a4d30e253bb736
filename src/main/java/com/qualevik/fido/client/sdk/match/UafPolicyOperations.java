package com.qualevik.fido.client.sdk.match;

import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IUafCheckPolicyCallback;

/**
 * SDK UAF policy related operations interface.
 */
public interface UafPolicyOperations {

	/**
	 * Checks whether any authenticator matches the policy of a UAF request.
	 * @param uafRequest String object containing the UAF Authentication or Registration request.
	 * @param authenticatorFilter Optional AuthenticatorFilter.
	 * @param checkPolicyCallback IUafCheckPolicyCallback object that will receive the check UAF policy result.
	 */
	void checkPolicy(String uafRequest, final IFidoSdk.AuthenticatorFilter authenticatorFilter, IUafCheckPolicyCallback checkPolicyCallback);
}
