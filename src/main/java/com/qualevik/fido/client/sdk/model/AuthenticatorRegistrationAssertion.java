/*
 * Registration assertion string with its scheme, extensions and PNG display characteristics.
 */
package com.qualevik.fido.client.sdk.model;

public class AuthenticatorRegistrationAssertion {
	public String assertion;
	public String assertionScheme;
	public Extension[] exts;
	public DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
}
