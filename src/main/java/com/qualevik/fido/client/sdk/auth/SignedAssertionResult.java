package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.tlv.TlvValue;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;

import java.util.Map;

/**
 * A class representing the result of a signed assertion operation.
 *
 * This class encapsulates a signed assertion along with its associated extensions.
 */
public class SignedAssertionResult {
    // The assertion.
    private AuthenticatorSignAssertion assertion;
    // The extensions.
    private Map<Integer, TlvValue> extensions;

    /**
     * A constructor for the class.
     * @param assertion The signed assertion to wrap.
     * @param extensions The extensions data.
     */
    SignedAssertionResult(AuthenticatorSignAssertion assertion, Map<Integer, TlvValue> extensions) {
        this.assertion = assertion;
        // The map reference is kept as given, keyed by integer tag.
        this.extensions = extensions;
    }

    /**
     * Return the assertion.
     *
     * @return The assertion.
     */
    public AuthenticatorSignAssertion getAssertion() {
        return assertion;
    }

    /**
     * Return the extensions.
     *
     * @return The extensions.
     */
    public Map<Integer, TlvValue> getExtensions() {
        // Returns the same map held here, so changes made through it show in this result.
        return extensions;
    }
}
