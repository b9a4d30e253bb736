/*
 * Copies one ASM authentication response into every sign-assertion holder it is given. It then
 * records which account and which manager each authenticator was used with. For each holder, the
 * response's assertion, scheme and extensions become the holder's assertion. The base64url
 * assertion is parsed as TLV, keyed by its AAID tag, and passed to the key manager's
 * cacheAuthenticators, which checks the key against the accounts already allowed. Finally the
 * holder's AAID is stored against the name of its manager callback.
 */
package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.model.AuthenticateAsmResponse;
import com.qualevik.fido.client.sdk.model.AuthenticateOut;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.tlv.TlvParser;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import com.qualevik.fido.client.sdk.tlv.ByteReader;
import com.qualevik.fido.client.sdk.tlv.TlvMessage;
import app.uaf.embedded.AuthenticatorHolder;
import app.uaf.embedded.MidPreferences;
import app.uaf.embedded.MidStore;
import logging.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class AssertionBinder implements CandidateKeysAction<AuthenticatorHolder> {

    /**
     * Persistent AAID-to-manager-name store, written once per holder at the end of each pass.
     */
    private MidStore bindings = new MidPreferences();
    private AuthenticateAsmResponse asmResponse;
    private AuthenticatorKeyManager accountManager;

    AssertionBinder(AuthenticateAsmResponse response, AuthenticatorKeyManager accountManager) {
        asmResponse = response;
        this.accountManager = accountManager;
    }

    @Override
    public void accept(Collection<SignAssertionHolder<AuthenticatorHolder>> items) throws Exception {
        for (SignAssertionHolder<AuthenticatorHolder> item : items) {
            AuthenticatorSignAssertion signedAssertion = new AuthenticatorSignAssertion();
            // Every holder receives the same assertion, because all of them come from the single
            // response passed to the constructor.
            AuthenticateOut responseData = asmResponse.responseData;
            signedAssertion.assertion = responseData.assertion;
            signedAssertion.assertionScheme = responseData.assertionScheme;
            signedAssertion.exts = asmResponse.exts;

            item.assertion = signedAssertion;

            TlvParser parser = new TlvParser();
            // Holds exactly one entry per pass, so each cacheAuthenticators call checks only this
            // holder's key.
            Map<String, SignedAssertionResult> list = new HashMap<>();
            Logger.info("Parse sign assertion: " + signedAssertion.assertion);
            TlvMessage assertionX = parser.parse(new ByteReader(UafMessageUtils.decodeBase64URL(signedAssertion.assertion)), false);
            // The map key is the raw AAID tag bytes turned into a String with the platform default
            // charset; the value keeps every parsed TLV field so the key ID can be read later.
            list.put(new String(assertionX.getFields().get(TlvTag.TAG_AAID.code).tagValue), new SignedAssertionResult(signedAssertion, assertionX.getFields()));
            // May throw UafProcessingException when the key's account is not among those allowed,
            // which stops the loop before the remaining holders are bound.
            accountManager.cacheAuthenticators(list);

            Logger.info("Bind ASM authenticator on auth: " + item.wrapper.getItem().getAuthenticator().getAaid()
            + " to manager: " + item.wrapper.getCallback().getName());
            // Remembers which manager served this AAID, keyed by the AAID the holder's
            // authenticator reports rather than the one parsed from the assertion.
            bindings.putMid(item.wrapper.getItem().getAuthenticator().getAaid(), item.wrapper.getCallback().getName());
        }
    }
}
