/*
 * Builds RegistrationResponse objects for the client's reply. Each copies op, appID, serverData
 * and upv from the request header, takes header extensions from the SDK store, then sets fcParams
 * and the assertion array. One variant wraps a single assertion; the other converts a list, as
 * RegistrationOperation does for multi-group registration.
 */
package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;

import app.extensions.SdkHolder;

import java.util.List;

public class RegistrationResponses {
	
	/**
	 * The header object is new, but its fields are assigned from the request's header values, not
	 * deep-copied.
	 */
	public static RegistrationResponse buildResponse(RegistrationRequest request, String fcParams,
			AuthenticatorRegistrationAssertion assertion) throws Exception {
		
		RegistrationResponse response = new RegistrationResponse();
		
		response.header = new OperationHeader();
		response.header.op = request.header.op;
		response.header.appID = request.header.appID;
		response.header.serverData = request.header.serverData;
		response.header.upv = request.header.upv;
		// Header extensions come from the store at build time, not from the request.
		response.header.exts = SdkHolder.getStore().getExtensions();

		response.fcParams = fcParams;
		
		response.assertions = new AuthenticatorRegistrationAssertion[1];
		response.assertions[0] = assertion;
		
		return response;
	}

	public static RegistrationResponse buildResponseFromList(RegistrationRequest request, String fcParams,
			List<AuthenticatorRegistrationAssertion> assertions) {

		RegistrationResponse response = new RegistrationResponse();

		response.header = new OperationHeader();
		response.header.op = request.header.op;
		response.header.appID = request.header.appID;
		response.header.serverData = request.header.serverData;
		response.header.upv = request.header.upv;
		response.header.exts = SdkHolder.getStore().getExtensions();

		response.fcParams = fcParams;

		// Array order follows the list; an empty list gives an empty assertions array.
		response.assertions = assertions.toArray(new AuthenticatorRegistrationAssertion[assertions.size()]);

		return response;
	}
	
}
