package app.discovery;

import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * Filters out the authenticators whose AAID is in a given list.
 */
public interface AuthenticatorFilter {
    /**
     * Filter out all authenticators with AAID in aaids. The result should be an array of any Authenticators that do not match.
     * 
     * @param aaids the list of AAIDs
     * @return an array of Authenticators
     */
    public Authenticator[] filter(String[] aaids);
}
