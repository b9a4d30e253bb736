/*
 * Builds a one-entry UAF authentication request, either from a server message or from an app ID,
 * an optional username and AAIDs. When built locally, the base class picks the policy. When a
 * username is given, each accepted criteria row is then pinned to a key ID found in the key store,
 * and the constructor fails if nothing is registered.
 */
package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.errors.UafException;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import app.sdk.SdkState;

import app.keystore.KeyRecord;

public class OfflineAuthenticationRequest extends OfflineRequest<AuthenticationRequest> {

	public OfflineAuthenticationRequest(String uafRequestMessage) {
		super(uafRequestMessage, false);
	}

	public OfflineAuthenticationRequest(String appID, String aaid) throws Exception {
		this(appID, null, new String[] { aaid });
	}

	public OfflineAuthenticationRequest(String appID, String[] aaids) throws Exception {
		this(appID, null, aaids);
	}

	public OfflineAuthenticationRequest(String appID, String username, String aaid) throws Exception {
		this(appID, username, new String[] { aaid });
	}

	/**
	 * A null or empty array, or one whose first entry is null, selects the open policy. For
	 * example, the single-AAID constructors turn a null aaid into {null}.
	 */
	public OfflineAuthenticationRequest(String appID, String username, String[] aaids) throws Exception {
		boolean openPolicy = (aaids == null || aaids.length == 0 || aaids[0] == null);
		AuthenticationRequest[] reqs = new AuthenticationRequest[1];
		reqs[0] = new AuthenticationRequest();
		reqs[0].header = getOperationHeader(false, appID);
		reqs[0].policy = openPolicy ? getOpenPolicy(appID, username) : getPolicy(aaids);
		// An empty username is treated like null, so no key IDs are added.
		if (username != null && username.length() > 0) {
			addKeyIds(reqs[0], username);
		}
		setRequest(reqs);
	}

	/**
	 * For each criteria row, looks up records by the row's first AAID, the app ID and the
	 * username. The row's key IDs become just the first record's key ID, which replaces any list
	 * the open policy set. An empty app ID falls back to the facet ID for the lookup.
	 */
	private void addKeyIds(AuthenticationRequest request, String username) throws Exception {
		for (MatchCriteria[] criterias : request.policy.accepted) {
			String appID = request.header.appID;
			if (appID == null || appID.length() == 0) {
				appID = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
			} else {
				appID = request.header.appID;
			}
			KeyRecord[] records = SdkState.getInstance().getStore().findByAaidAppIdUsername(criterias[0].aaid[0],
					appID, username);
			if (records == null || records.length == 0) {
				throw new UafException("No registration found for AAID: " + criterias[0].aaid[0] + ", appID: "
						+ request.header.appID + " and username: " + username);
			} else {
				criterias[0].keyIDs = new String[] { records[0].getKeyId() };
			}
		}
	}
}
