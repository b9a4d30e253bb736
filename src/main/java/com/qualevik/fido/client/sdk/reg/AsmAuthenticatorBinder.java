/*
 * Binds each registration entry to the result of one ASM registration response. It decodes the
 * response's base64url assertion, parses it as TLV and takes the key ID from the parsed values. It
 * then copies the assertion, its scheme and the response extensions into a new registration
 * assertion on the entry, and records in the MID store which callback name handles that
 * authenticator's AAID. The response is fixed at construction, so one binder serves one response.
 */
package com.qualevik.fido.client.sdk.reg;

import app.uaf.embedded.AuthenticatorHolder;
import app.uaf.embedded.MidPreferences;
import app.uaf.embedded.MidStore;
import com.qualevik.fido.client.sdk.tlv.TlvParser;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.tlv.TlvValue;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.RegisterAsmResponse;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import logging.Logger2;
import com.qualevik.fido.client.sdk.tlv.ByteReader;

import java.util.Collection;

public class AsmAuthenticatorBinder implements SlotProcessor<AuthenticatorHolder> {
	/**
	 * Store that receives the AAID-to-callback-name pairs written at the end of each loop pass.
	 */
	private MidStore midStore = new MidPreferences();
	private RegisterAsmResponse response;

	AsmAuthenticatorBinder(RegisterAsmResponse response) {
		this.response = response;
	}

	@Override
	public void process(Collection<RegistrationEntry<AuthenticatorHolder>> items) throws Exception {
		for (RegistrationEntry<AuthenticatorHolder> item : items) {
			// The assertion is decoded from the single response held by this binder, so every
			// entry in the collection gets the key ID and assertion fields taken from that same
			// response.
			ByteReader input = new ByteReader(UafMessageUtils.decodeBase64URL(response.responseData.assertion));
			// The cast requires the parsed element for TAG_KEYID to be a TlvValue; its raw
			// tagValue bytes become the entry's key ID.
			TlvValue tlvValue = (TlvValue) new TlvParser().parse(input, true).getValues().get(TlvTag.TAG_KEYID.value);
			item.keyId = tlvValue.tagValue;

			AuthenticatorRegistrationAssertion assertion = new AuthenticatorRegistrationAssertion();
			assertion.assertion = response.responseData.assertion;
			assertion.assertionScheme = response.responseData.assertionScheme;
			assertion.exts = response.exts;
			item.assertion = assertion;
			
			Logger2.info("Bind ASM authenticator on reg: " + item.wrapper.getItem().getAuthenticator().getAaid() + " to manager: " + item.wrapper.getCallback().getName());
			// The mapping is written only after the assertion is attached, so an exception while
			// decoding or parsing leaves no MID entry for that item.
			midStore.putMid(item.wrapper.getItem().getAuthenticator().getAaid(), item.wrapper.getCallback().getName());
		}
	}
}
