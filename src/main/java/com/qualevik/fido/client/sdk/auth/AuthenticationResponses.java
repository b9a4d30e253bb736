/*
 * Builds UAF authentication responses that copy op, appID, serverData and upv from the request
 * header, take header extensions from the SdkHolder store and carry the final challenge
 * parameters. createResponse wraps one assertion; createMultiResponse takes a list.
 */
package com.qualevik.fido.client.sdk.auth;

import app.extensions.SdkHolder;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.model.OperationHeader;

import java.util.List;

public class AuthenticationResponses {
    public static AuthenticationResponse createResponse(AuthenticationRequest request, String fcParams, AuthenticatorSignAssertion assertion) throws Exception {
        AuthenticationResponse response = new AuthenticationResponse();
        response.header = new OperationHeader();
        response.header.op = request.header.op;
        response.header.appID = request.header.appID;
        response.header.serverData = request.header.serverData;
        response.header.upv = request.header.upv;
        response.header.exts = SdkHolder.getStore().getExtensions();
        // fcParams receives the final challenge string the caller passes, unchanged.
        response.fcParams = fcParams;

        response.assertions = new AuthenticatorSignAssertion[1];
        response.assertions[0] = assertion;
        return response;
    }

    public static AuthenticationResponse createMultiResponse(AuthenticationRequest request, String fcParams, List<AuthenticatorSignAssertion> assertions) {
        AuthenticationResponse response = new AuthenticationResponse();
        response.header = new OperationHeader();
        response.header.op = request.header.op;
        response.header.appID = request.header.appID;
        response.header.serverData = request.header.serverData;
        response.header.upv = request.header.upv;
        response.header.exts = SdkHolder.getStore().getExtensions();
        response.fcParams = fcParams;
        // Assertions keep the list's order; an empty list yields an empty assertions array.
        response.assertions = assertions.toArray(new AuthenticatorSignAssertion[assertions.size()]);
        return response;
    }

}
