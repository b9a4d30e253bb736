/*
 * Authenticate response adding the authenticate output to the base status fields.
 */
package com.qualevik.fido.client.sdk.model;

public class AuthenticateAsmResponse extends AsmResponse{
	public AuthenticateOut responseData;
}
