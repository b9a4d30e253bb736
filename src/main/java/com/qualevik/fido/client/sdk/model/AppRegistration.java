/*
 * Pairs an application ID with the key IDs held under it.
 */
package com.qualevik.fido.client.sdk.model;

public class AppRegistration {
	public String appID;
	public String[] keyIDs;
}
