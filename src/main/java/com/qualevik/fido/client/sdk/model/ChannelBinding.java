/*
 * Four channel-binding strings: server end point, TLS server certificate, tlsUnique and
 * cid_pubkey.
 */
package com.qualevik.fido.client.sdk.model;

public class ChannelBinding {
	public String serverEndPoint;
	public String tlsServerCertificate;
	public String tlsUnique;
	public String cid_pubkey;
}
