/*
 * Pairs a deregistration request with a string id; both fields are public and start as null.
 */
package app.uaf.embedded;

import com.qualevik.fido.client.sdk.model.DeregistrationRequest;

public class DeregistrationInfo {

    public String id;
    public DeregistrationRequest request;

}
