/*
 * Builds JSON deregistration messages from a list of DeregisterAuthenticator entries. buildRequest
 * copies appID, serverData and upv from a source header, sets op to Dereg and serializes a
 * one-element array. buildRequestForAppId supplies a fresh header with version 1.0.
 * addAuthenticator appends entries to the list being built.
 */
package com.qualevik.fido.client.sdk.dereg;

import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.model.Version;
import com.google.gson.Gson;

import java.util.List;

public class DeregistrationRequests {

    /**
     * An empty list gives an empty authenticators array, not an error. The output has the same
     * outer array shape that ClientDeregistration produces with its brackets.
     */
    public static String buildRequest(List<DeregisterAuthenticator> dal, UafProtocolMessageBase sourceMsg) {

        DeregistrationRequest request = new DeregistrationRequest();
        request.header = new OperationHeader();
        request.header.appID = sourceMsg.header.appID;
        request.header.serverData = sourceMsg.header.serverData;
        request.header.upv = sourceMsg.header.upv;
        request.header.op = Operation.Dereg;
        request.authenticators = dal.toArray(new DeregisterAuthenticator[dal.size()]);

        DeregistrationRequest[] requests = new DeregistrationRequest[1];
        requests[0] = request;
        Gson gson = new Gson();
        String json = gson.toJson(requests);
        return json;
    }

    /**
     * Only appID and upv are set, so the built header has a null serverData.
     */
    public static String buildRequestForAppId(List<DeregisterAuthenticator> dal, String appId) {

        UafProtocolMessageBase sourceMsg = new UafProtocolMessageBase();
        sourceMsg.header = new OperationHeader();
        sourceMsg.header.appID = appId;
        sourceMsg.header.upv = new Version(1,0);

        return buildRequest(dal, sourceMsg);
    }

    /**
     * No validation is done; an empty aaid or keyId is kept as is, and the deregistration classes
     * read empty values as "all".
     */
    public static void addAuthenticator(List<DeregisterAuthenticator> dal, String aaid, String keyId) {

        DeregisterAuthenticator da = new DeregisterAuthenticator();
        da.aaid = aaid;
        da.keyID = keyId;
        dal.add(da);
    }
}
