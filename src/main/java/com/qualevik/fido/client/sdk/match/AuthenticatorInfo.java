package com.qualevik.fido.client.sdk.match;

import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * Pairs the index of one policy accepted set with the authenticators that together satisfied every
 * criteria in that set.
 */
public class AuthenticatorInfo {

    private int index;
    private Authenticator[] authenticators;

    /**
     * Instantiates a new authenticator info.
     * 
     * @param index The index in the policy having matching set of criteria
     * @param authenticators The set of authenticators matching.
     */
    public AuthenticatorInfo(int index, Authenticator[] authenticators) {

        this.index = index;
        // The array is stored and later returned as given, so a caller that changes it changes
        // this match too.
        this.authenticators = authenticators;
    }

    /**
     * Gets the index.
     * 
     * @return The policy index.
     */
    public int getIndex() {
        // For open policies the evaluator always uses index 0.
        return index;
    }

    /**
     * Gets the authenticators.
     * 
     * @return The matching authenticators.
     */
    public Authenticator[] getAuthenticators() {
        return authenticators;
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("[Policy accepted index: ");
        builder.append(index);
        builder.append(". Matching authenticators: ");
        // Each AAID is followed by a space, so the list ends with a space before the closing
        // bracket.
        for (Authenticator anAuthenticator : authenticators) {
            builder.append(anAuthenticator.getAaid());
            builder.append(" ");
        }
        builder.append("]");
        return builder.toString();
    }
}
