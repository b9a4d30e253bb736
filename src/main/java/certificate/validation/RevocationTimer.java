package certificate.validation;

/**
 * An interface for recording revocation check times.
 * <p>
 * Implementations of this interface are used to mark the time when revocation checking is performed.
 */
public interface RevocationTimer {

    /**
     * Record the time when revocation checking is performed.
     */
    void recordCheckTime();
}
