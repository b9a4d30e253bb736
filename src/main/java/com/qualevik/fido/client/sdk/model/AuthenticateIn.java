/*
 * Authenticate arguments: app ID, final challenge, key IDs and transactions.
 */
package com.qualevik.fido.client.sdk.model;

public class AuthenticateIn implements IAsmRequestArgs {
	public String appID;
	public String finalChallenge;
	public String[] keyIDs;
	public Transaction[] transaction;
}
