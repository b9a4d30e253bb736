/*
 * Base response carrying a short status code and an extension array.
 */
package com.qualevik.fido.client.sdk.model;

public class AsmResponse {

	public short statusCode;
	public Extension[] exts;
}
