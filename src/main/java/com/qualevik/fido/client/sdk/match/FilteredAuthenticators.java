package com.qualevik.fido.client.sdk.match;

import com.qualevik.fido.client.sdk.model.Authenticator;

import java.util.List;

/**
 * Holds the final policy matches in the order they were produced.
 */
public class FilteredAuthenticators {

    private AuthenticatorInfo[] matches;

    /**
     * Constructor.
     *
     * @param matches List of policy+authenticator matches.
     */
    public FilteredAuthenticators(List<AuthenticatorInfo> matches) {

        // Copies the list into an array, so later changes to the list do not affect this object.
        // The AuthenticatorInfo objects themselves are shared.
        this.matches = matches.toArray(new AuthenticatorInfo[matches.size()]);
    }

    /**
     * Are the set of authenticator AAIDs supplied the same as those stored in the
     * filtered matches? (Ignores supplied key IDs.)
     *
     * @param authenticators Authenticator to match.
     * @param otherAuthenticators Authenticator to match.
     * @return true if the AAIDs match.
     */
    private boolean sameAaids(Authenticator[] authenticators, Authenticator[] otherAuthenticators) {

        // Positional comparison: [A, B] and [B, A] differ here, unlike the order-independent check
        // used while building matches.
        if(authenticators.length != otherAuthenticators.length) {
            return false;
        }
        int index = 0;
        for(Authenticator anOtherAuthenticator : otherAuthenticators) {
            if(!anOtherAuthenticator.getAaid().equals(authenticators[index++].getAaid())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Get the policy index associated with an authenticator match set.
     * @param authenticators A set of authenticators that match a policy.
     * @return -1 if matching authenticator set not found or the match index.
     */
    public int indexFor(Authenticator[] authenticators) {

        // The first match with the same AAIDs in the same order wins; -1 means there is no such
        // match.
        for(AuthenticatorInfo aMatch : matches) {
            if(sameAaids(authenticators, aMatch.getAuthenticators())) {
                return aMatch.getIndex();
            }
        }
        return -1;
    }

    public AuthenticatorInfo[] getMatches() {
        return matches;
    }

    /**
     * Returns the set of matched authenticators collated into arrays.
     *
     * @return An array of {@link Authenticator}.
     */
    public Authenticator[][] getAuthenticatorGroups() {

        Authenticator[][] authenticatorArrays = new Authenticator[matches.length][];

        for(int i=0; i<matches.length; i++) {
            // The inner arrays are the matches' own arrays, not copies.
            authenticatorArrays[i] = matches[i].getAuthenticators();
        }
        return authenticatorArrays;
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("[Policy matches: ");
        for (AuthenticatorInfo aMatch : matches) {
            builder.append(aMatch.toString());
            builder.append(" ");
        }
        builder.append("]");
        return builder.toString();
    }
}
