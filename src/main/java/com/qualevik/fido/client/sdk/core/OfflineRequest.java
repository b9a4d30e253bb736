/*
 * Holds a one-element array of UAF requests, plus optional header extensions, and serializes it to
 * JSON. Subclasses fill the array in one of two ways: the constructor parses and validates a
 * server message, or they build a header and policy with the protected helpers and pass the array
 * to setRequest. Extensions collect through addExtension and are copied into the first request's
 * header only when toString runs. So extensions added after a toString call appear on the next
 * one.
 */
package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.errors.UafException;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.model.UafRequestWithPolicy;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.sdk.SdkState;

import app.keystore.KeyRecord;

import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class OfflineRequest<T extends UafRequestWithPolicy> {
    /**
     * Set once, by the parsing constructor or by setRequest. toString needs it to be non-null and
     * reads element 0.
     */
    private T[] requests;
    private List<Extension> extensions;
    private Gson gson;

    public OfflineRequest() {
    }

    protected void setRequest(T[] request) {
        this.requests = request;
    }

    /**
     * Construct the offline request from the UAF server request message.
     *
     * @param uafRequestMessage Request message from server
     */
    public OfflineRequest(String uafRequestMessage, boolean registration) {
        // The message is validated as a request of this operation. Anything but exactly one
        // message raises a protocol error.
        Operation operation = registration ? Operation.Reg : Operation.Auth;
        UafProtocolMessageBase[] ubm = UafMessageUtils.validateUafMessage(uafRequestMessage, UafMessageUtils.OpDirection.Request, operation, true);
        if (ubm.length != 1) {
            Logger.log("Invalid number of UAF messages in the request.");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
        requests = (T[]) ubm;
        // With the challenge cleared, and Gson skipping null fields by default, the JSON this
        // object produces carries no challenge.
        requests[0].challenge = null;
    }

    private Gson getGson() {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            gson = builder.disableHtmlEscaping().create();
        }
        return gson;
    }

    protected OperationHeader getOperationHeader(boolean registration, String appID) {
        OperationHeader header = new OperationHeader();
        header.op = registration ? Operation.Reg : Operation.Auth;
        // Every locally built header carries protocol version 1.0.
        header.upv = new Version(1, 0);
        header.appID = appID;
        return header;
    }

    /**
     * Makes one accepted row per AAID, each holding a single criteria with that one AAID. For
     * example, {"X","Y"} gives two rows, one for X and one for Y.
     */
    protected Policy getPolicy(String[] aaids) {
        Policy policy = new Policy();
        policy.accepted = new MatchCriteria[aaids.length][];
        int i = 0;
        for (String aaid : aaids) {
            policy.accepted[i] = new MatchCriteria[1];
            policy.accepted[i][0] = new MatchCriteria();
            policy.accepted[i][0].aaid = new String[1];
            policy.accepted[i][0].aaid[0] = aaid;
            i++;
        }
        return policy;
    }

    /**
     * Without a username, returns one row with fixed assertion-scheme, algorithm-list and
     * user-verification values. With a username, it groups the key IDs of every record for the app
     * ID and username by AAID, one row per AAID. For example, records (X,k1), (X,k2) and (Y,k3)
     * give rows X→[k1,k2] and Y→[k3]. Row order follows HashMap iteration, so it is not fixed. No
     * records raises UafException.
     */
    protected Policy getOpenPolicy(String appID, String username) throws Exception {
        Policy policy = new Policy();
        if (username == null) {
            policy.accepted = new MatchCriteria[1][];
            policy.accepted[0] = new MatchCriteria[1];
            policy.accepted[0][0] = new MatchCriteria();
            policy.accepted[0][0].assertionSchemes = new String[]{"UAFV1TLV"};
            policy.accepted[0][0].authenticationAlgorithms = new Integer[]{1, 2, 3, 4, 5, 6, 7, 8, 9};
            policy.accepted[0][0].userVerification = 1023L;
        } else {
            // The facet-ID fallback here changes only the lookup; the header was built separately.
            if (appID == null || appID.length() == 0) {
                appID = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
            }

            KeyRecord[] records = SdkState.getInstance().getStore().findByAppIdUsername(appID, username);
            if (records == null || records.length == 0) {
                throw new UafException("No registrations found for user: " + username);
            } else {
                Map<String, List<String>> aaids = new HashMap<String, List<String>>();
                for (KeyRecord record : records) {
                    addKeyId(record, aaids);
                }

                policy.accepted = new MatchCriteria[aaids.size()][];
                int loop = 0;
                for (Map.Entry<String, List<String>> entry : aaids.entrySet()) {
                    policy.accepted[loop] = new MatchCriteria[1];
                    policy.accepted[loop][0] = new MatchCriteria();
                    policy.accepted[loop][0].aaid = new String[1];
                    policy.accepted[loop][0].aaid[0] = entry.getKey();
                    policy.accepted[loop][0].keyIDs = entry.getValue().toArray(new String[entry.getValue().size()]);
                    loop++;
                }
            }
        }
        return policy;
    }

    /**
     * Adds the record's key ID to its AAID's list, creating the list the first time that AAID is
     * seen. Repeated key IDs are kept.
     */
    private void addKeyId(KeyRecord record, Map<String, List<String>> aaids) {
        List<String> keyIds = aaids.get(record.getAaid());
        if (keyIds == null) {
            keyIds = new ArrayList<String>();
            aaids.put(record.getAaid(), keyIds);
        }
        keyIds.add(record.getKeyId());
    }

    public OfflineRequest addExtension(String id, String data) {
        return addExtension(id, data, false);
    }

    /**
     * Rejects a null id or data. Extensions keep call order, entries with the same id are not
     * merged, and the object is returned for chaining.
     */
    public OfflineRequest addExtension(String id, String data, boolean fail_if_unknown) {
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
        // Each call overwrites header.exts with the full current list. If none were added, the
        // header's existing exts, such as those from a parsed message, stay as they were.
        if (extensions != null) {
            requests[0].header.exts = (Extension[]) extensions.toArray(new Extension[extensions.size()]);
        }
        // The whole array is serialized, so the output is a JSON array holding one request.
        return getGson().toJson(requests);
    }
}
