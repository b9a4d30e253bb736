/*
 * Builds a one-entry UAF deregistration request from registrations in the key store and serializes
 * it to JSON. Each constructor resolves the lookup app ID, builds a header, then turns every
 * matching key record into an AAID and key ID pair. Finding no records throws UafException, so a
 * built instance holds at least one authenticator. The two factories choose between matching all
 * accounts for an AAID and matching one user's account. Extensions gather through addExtension and
 * are written into the header when toString runs.
 */
package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.errors.UafException;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.sdk.SdkState;

import app.keystore.KeyRecord;

import java.util.ArrayList;
import java.util.List;

public class SingleShotDeregistrationRequest {

	/**
	 * Always one element, set in a constructor; toString reads element 0.
	 */
	private DeregistrationRequest[] requests;
	private List<Extension> extensions;
	private Gson gson;

	/**
	 * Selects every record with this AAID under the app ID, whatever its username.
	 */
	public SingleShotDeregistrationRequest(String appID, String aaid) throws Exception {

		if (aaid == null) {
			throw new IllegalArgumentException("aaid is null.");
		}
		// The header keeps the given appID; the lookup falls back to the facet ID
		String lookupAppID = appID;
		if (lookupAppID == null || lookupAppID.length() == 0) {
			lookupAppID = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
		}
		DeregistrationRequest[] reqs = new DeregistrationRequest[1];
		reqs[0] = new DeregistrationRequest();
		reqs[0].header = buildHeader(appID);
		reqs[0].authenticators = findAuthenticators(lookupAppID, aaid);
		this.requests = reqs;
	}

	/**
	 * Both checks run before any store access, and aaid is checked first. So if both are null, the
	 * message names aaid.
	 */
	public SingleShotDeregistrationRequest(String appID, String username, String aaid) throws Exception {

		if (aaid == null) {
			throw new IllegalArgumentException("aaid is null.");
		}
		if (username == null) {
			throw new IllegalArgumentException("username is null.");
		}
		// The header keeps the given appID; the lookup falls back to the facet ID
		String lookupAppID = appID;
		if (lookupAppID == null || lookupAppID.length() == 0) {
			lookupAppID = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
		}
		DeregistrationRequest[] reqs = new DeregistrationRequest[1];
		reqs[0] = new DeregistrationRequest();
		reqs[0].header = buildHeader(appID);
		reqs[0].authenticators = findAuthenticatorsForUser(lookupAppID, username, aaid);
		this.requests = reqs;
	}
	
	/**
	 * Same fields as the offline requests' header, but with the deregistration operation and
	 * version 1.0.
	 */
	private OperationHeader buildHeader(String appID) {
		OperationHeader header = new OperationHeader();
		header.op = Operation.Dereg;
		header.upv = new Version(1, 0);
		header.appID = appID;
		return header;
	}

	/**
	 * Created on first use and reused. HTML escaping is off, so characters like < and = stay
	 * literal in the JSON.
	 */
	private Gson getGson() {
		GsonBuilder builder = null;
		if (gson == null) {
			builder = new GsonBuilder();
			gson = builder.disableHtmlEscaping().create();
		}
		return gson;
	}

	/**
	 * For example, two users registered with one AAID under the app ID give two entries. The error
	 * message shows the resolved lookup app ID.
	 */
	private DeregisterAuthenticator[] findAuthenticators(String appID, String aaid) throws UafException {
		KeyRecord[] records = SdkState.getInstance().getStore().findByAaidAppId(aaid, appID);
		if (records == null || records.length == 0) {
			throw new UafException("No registrations found for AAID: " + aaid + " and appID: " + appID);
		} else {
		    return toAuthenticators(records);
		}
	}

    /**
     * Narrows the lookup to one user's records. A user with several keys for the AAID still gives
     * one entry per key.
     */
    private DeregisterAuthenticator[] findAuthenticatorsForUser(String appID, String username, String aaid) throws UafException {
        KeyRecord[] records = SdkState.getInstance().getStore().findByAaidAppIdUsername(aaid, appID, username);
        if (records == null || records.length == 0) {
            throw new UafException("No registrations found for AAID: " + aaid + ", appID: " + appID + " and username: " + username);
        } else {
            return toAuthenticators(records);
        }
    }

	/**
	 * Keeps record order and count, one entry per record.
	 */
	private DeregisterAuthenticator[] toAuthenticators(KeyRecord[] records) {
        List<DeregisterAuthenticator> auths = new ArrayList<>();
        for (KeyRecord keyRecord : records) {
            DeregisterAuthenticator auth = new DeregisterAuthenticator();
            auth.aaid = keyRecord.getAaid();
            auth.keyID = keyRecord.getKeyId();
            auths.add(auth);

        }
        return auths.toArray(new DeregisterAuthenticator[auths.size()]);
    }

    /**
     * Matches every account registered with the AAID.
     */
    public static SingleShotDeregistrationRequest createWithAuthenticatorForAllAccounts(String appID, String aaid) throws Exception {
	    return new SingleShotDeregistrationRequest(appID, aaid);
    }

    public static SingleShotDeregistrationRequest createWithAuthenticatorForSingleAccount(String appID, String username, String aaid) throws Exception {
	    return new SingleShotDeregistrationRequest(appID, username, aaid);
    }

	public SingleShotDeregistrationRequest addExtension(String id, String data) {
		return addExtension(id, data, false);
	}

	/**
	 * Rejects a null id or data, keeps call order, does not merge repeated ids, and returns this
	 * for chaining.
	 */
	public SingleShotDeregistrationRequest addExtension(String id, String data, boolean fail_if_unknown) {
		if (id == null) {
			throw new IllegalArgumentException("id is null.");
		}

		if (data == null) {
			throw new IllegalArgumentException("data is null.");
		}

		if (extensions == null) {
			extensions = new ArrayList<Extension>();
		}

		Extension extension = new Extension();
		extension.id = id;
		extension.data = data;
		extension.fail_if_unknown = fail_if_unknown;
		extensions.add(extension);
		return this;
	}

	@Override
	public String toString() {
		// Each call rewrites exts with the whole list, so extensions added after one toString
		// appear in the next.
		if (extensions != null) {
			requests[0].header.exts = (Extension[])extensions.toArray(new Extension[extensions.size()]);
		}
		// The output is a JSON array holding one request.
		return getGson().toJson(requests);
	}
}
