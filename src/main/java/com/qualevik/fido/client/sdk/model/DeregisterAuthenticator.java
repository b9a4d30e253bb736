/*
 * Names one key to deregister by its AAID and key ID.
 */
package com.qualevik.fido.client.sdk.model;

public class DeregisterAuthenticator {
	public String aaid;
	public String keyID;
}
