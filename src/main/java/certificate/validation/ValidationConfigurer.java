package certificate.validation;

import android.os.Bundle;

import java.security.cert.PKIXBuilderParameters;

/**
 * An interface for configuring the {@link PKIXBuilderParameters} used for
 * certificate chain validation in the {@link ChainValidator} implementation.
 * <p>
 * {@link PKIXBuilderParameters} need to be customized in many cases to perform specific tasks in
 * the validation process. The purpose of this interface is to provide an implementation specific
 * mechanism to configure these {@link PKIXBuilderParameters} when necessary.
 */
public interface ValidationConfigurer {
    /**
     * This method configures the {@link PKIXBuilderParameters} needed for certificate chain
     * validation. The {@link PKIXBuilderParameters} will be configured before being passed to the
     * validator.
     * <p>
     * How the {@link PKIXBuilderParameters} are configured depends on the concrete implementation
     * of the interface.
     *
     * @param params               The {@link PKIXBuilderParameters} to configure
     * @param revocationParameters A {@link Bundle} that can contain revocation checking options.
     *                             The contents of the bundle depends on the {@link ValidationConfigurer}
     *                             implementation.
     * @throws Exception Parameter configuration error
     */
    void configure(PKIXBuilderParameters params, Bundle revocationParameters) throws Exception;
}
