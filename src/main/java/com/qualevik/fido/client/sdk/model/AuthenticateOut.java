/*
 * Result of an authenticate call: assertion string plus its assertion scheme.
 */
package com.qualevik.fido.client.sdk.model;

public class AuthenticateOut {
	public String assertion; 
	public String assertionScheme;
}
