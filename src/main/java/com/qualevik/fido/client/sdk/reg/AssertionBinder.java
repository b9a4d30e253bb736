/*
 * Decodes each assertion in a registration response, indexes it by the AAID read from its TLV
 * tags, and then fills each registration entry with the matching assertion and key ID. For each
 * bound entry it also records the AAID against the name of the entry's callback manager in a
 * MidStore. process saves the response header extensions first and parses every assertion before
 * binding any entry. Entries are matched only by their authenticator's AAID.
 */
package com.qualevik.fido.client.sdk.reg;

import androidx.annotation.NonNull;

import app.extensions.SdkHolder;
import app.uaf.embedded.AuthenticatorHolder;
import app.uaf.embedded.MidPreferences;
import app.uaf.embedded.MidStore;
import com.qualevik.fido.client.sdk.tlv.TlvParser;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.tlv.TlvValue;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import logging.Logger2;
import com.qualevik.fido.client.sdk.tlv.ByteReader;
import com.qualevik.fido.client.sdk.tlv.TlvMessage;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Binds client authenticators to server regs in registration response.
 */
public class AssertionBinder implements SlotProcessor<AuthenticatorHolder> {

	/**
	 * Receives one AAID-to-manager-name pair for each entry bound in process.
	 */
	private MidStore binder = new MidPreferences();
	/**
	 * Set once by the constructor; supplies both the header extensions and the Base64URL
	 * assertions.
	 */
	private RegistrationResponse response;

    /**
	 * Creates a binder for the given registration response.
	 */
	AssertionBinder(@NonNull RegistrationResponse response) {
		this.response = response;
	}

    /**
     * Bind client authenticators to server regs in registration response.
	 * @param entries               reg entries to bind.
     */
	@Override
    public void process(Collection<RegistrationEntry<AuthenticatorHolder>> entries) throws Exception {

		// Save response extensions
		SdkHolder.getStore().saveExtensions(response.header.exts);

		// One parser serves every assertion, and each parse gets its own ByteReader.
		TlvParser parser = new TlvParser();

		// Extract assertions
		Map<String, AssertionEntry> table = new HashMap<>();
		// The counter is used only in the log line.
		int index = 0;
		for (AuthenticatorRegistrationAssertion assertion : response.assertions) {
			Logger2.info("Parse registration assertion index (" + index + "): " + assertion.assertion);
			ByteReader reader = new ByteReader(UafMessageUtils.decodeBase64URL(assertion.assertion));
			TlvMessage message = parser.parse(reader, true);
			Map<Integer, TlvValue> values = message.getValues();
			// The key is the AAID tag bytes turned into a String with the platform default
			// charset. A later assertion with the same AAID replaces the earlier one in the table.
			table.put(new String(values.get(TlvTag.TAG_AAID.value).tagValue), new AssertionEntry(assertion, values));
			index++;
		}

		for (RegistrationEntry<AuthenticatorHolder> e : entries) {
			// The lookup key is the authenticator's AAID, built the same way as the table keys
			// above.
			AssertionEntry assertionEntry = table.get(e.wrapper.getItem().getAuthenticator().getAaid());
			e.assertion = assertionEntry.getAssertion();
			// The key ID is kept as the raw KEYID tag bytes and is not re-encoded.
			e.keyId = assertionEntry.getTags().get(TlvTag.TAG_KEYID.value).tagValue;
			Logger2.info("Bind client authenticator on reg: " + e.wrapper.getItem().getAuthenticator().getAaid()
					+ " to manager: " + e.wrapper.getCallback().getName());
			// Keyed by AAID, so a later lookup by AAID gives the name of the manager that
			// registered it.
			binder.putMid(e.wrapper.getItem().getAuthenticator().getAaid(), e.wrapper.getCallback().getName());
		}
	}

	/**
	 * Pairs an assertion with its parsed tag map so the binding loop does not parse it again.
	 */
	private class AssertionEntry {
		AssertionEntry(AuthenticatorRegistrationAssertion assertion, Map<Integer, TlvValue> tags) {
			this.assertion = assertion;
			this.tags = tags;
		}

		public AuthenticatorRegistrationAssertion getAssertion() {
			return assertion;
		}

		public Map<Integer, TlvValue> getTags() {
			return tags;
		}

		private AuthenticatorRegistrationAssertion assertion;
		private Map<Integer, TlvValue> tags;
	}
}
