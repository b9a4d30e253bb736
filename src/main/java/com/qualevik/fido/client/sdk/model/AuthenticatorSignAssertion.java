/*
 * Sign assertion string with its extensions and assertion scheme.
 */
package com.qualevik.fido.client.sdk.model;

public class AuthenticatorSignAssertion {
	public String assertion;
	public Extension[] exts;
	public String assertionScheme;
}
