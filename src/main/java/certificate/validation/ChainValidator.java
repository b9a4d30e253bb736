package certificate.validation;

import android.os.Bundle;

/**
 * An interface for validating an X.509 certificate chain.
 * <p>
 * Implementations of this interface validate X509 certificate chains in
 * {@link #validateChain(byte[][], byte[][], android.os.Bundle)}. It is up to the final
 * implementation to define what constitutes a valid certificate chain and provide chain validation
 * logic.
 */
public interface ChainValidator {
    /**
     * This method performs certificate chain validation. Implementations can provide any custom
     * logic as long as certificate parameters are checked during the process if necessary.
     *
     * @param certificateChain     the certificate chain. Certificate chains are represented as byte
     *                             arrays (DER-encoded X.509 certificates). The first
     *                             element in the array represents the end-entity certificate
     * @param rootCertificates     the list of root certificates to validate the chain against
     * @param revocationParameters a {@link Bundle} that can contain revocation checking options.
     *                             The contents of the bundle depends on the {@link ValidationConfigurer}
     *                             implementation
     * @throws Exception certificate chain validation error
     */
    void validateChain(byte[][] certificateChain, byte[][] rootCertificates, Bundle revocationParameters)
            throws Exception;
}
