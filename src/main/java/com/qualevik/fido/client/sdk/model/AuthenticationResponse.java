/*
 * Authentication response carrying fcParams and an array of sign assertions.
 */
package com.qualevik.fido.client.sdk.model;

public class AuthenticationResponse extends UafProtocolMessageBase{
	public String fcParams;
	public AuthenticatorSignAssertion[] assertions;
}
