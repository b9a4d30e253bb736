/*
 * Authentication request adding transactions to the inherited policy request fields.
 */
package com.qualevik.fido.client.sdk.model;

public class AuthenticationRequest extends UafRequestWithPolicy{
	public Transaction[] transaction;
}
