package app.extensions;

/**
 * Implementations turn an AAID into a short factor label such as "finger".
 */
public interface FactorNameResolver {
    /**
     * Get factor name for given AAID.
     * @param aaid Authenticator AAID.
     * @return Factor name, or null for an unrecognised factor.
     * @throws IllegalArgumentException when the authenticator is unknown or not an SDK authenticator.
     */
    public String getFactorName(String aaid);
}
