package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.tlv.ByteReader;
import com.qualevik.fido.client.sdk.tlv.TlvMessage;
import com.qualevik.fido.client.sdk.tlv.TlvParser;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import app.uaf.embedded.AuthenticatorHolder;
import app.uaf.embedded.MidPreferences;
import app.uaf.embedded.MidStore;
import logging.Logger2;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Binds the assertions of an external UAF client's authentication response to the authenticators
 * the request was sent for (the client counterpart of {@link AssertionBinder}).
 */
public class AssertionVerifier {

    private MidStore bindings = new MidPreferences();
    private final AuthenticationResponse response;
    private final AuthenticatorKeyManager accountManager;

    AssertionVerifier(AuthenticationResponse response, AuthenticatorKeyManager accountManager) {
        this.response = response;
        this.accountManager = accountManager;
    }

    public void verify(Collection<SignAssertionHolder<AuthenticatorHolder>> holders) throws Exception {
        Map<String, SignedAssertionResult> results = new HashMap<>();
        TlvParser parser = new TlvParser();
        for (AuthenticatorSignAssertion signedAssertion : response.assertions) {
            Logger2.info("Parse sign assertion: " + signedAssertion.assertion);
            TlvMessage assertion = parser.parse(new ByteReader(UafMessageUtils.decodeBase64URL(signedAssertion.assertion)), false);
            results.put(new String(assertion.getFields().get(TlvTag.TAG_AAID.code).tagValue), new SignedAssertionResult(signedAssertion, assertion.getFields()));
        }
        accountManager.cacheAuthenticators(results);

        for (SignAssertionHolder<AuthenticatorHolder> holder : holders) {
            String aaid = holder.wrapper.getItem().getAuthenticator().getAaid();
            SignedAssertionResult result = results.get(aaid);
            if (result == null) {
                Logger2.error("The external client returned no assertion for AAID: " + aaid);
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }
            holder.assertion = result.getAssertion();
            Logger2.info("Bind client authenticator on auth: " + aaid + " to manager: " + holder.wrapper.getCallback().getName());
            bindings.putMid(aaid, holder.wrapper.getCallback().getName());
        }
    }
}
