package certificate.validation;

import android.os.Bundle;
import android.util.Log;

import java.security.cert.PKIXBuilderParameters;

/**
 * {@link ValidationConfigurer} implementation that disables CRL and OCSP revocation checks during
 * certificate chain validation. It has no configurable parameters.
 * <p>
 * Its invocation will have the same effect as calling
 * {@code setRevocationEnabled(false)} on the {@link PKIXBuilderParameters} that are used in
 * validation.
 */
public class RevocationDisabler implements ValidationConfigurer {

    /**
     * Ignores revocationParameters, so the bundle may be empty or null. With revocation off, the
     * PKIX checks consult no CRLs and no OCSP.
     */
    @Override
    public void configure(PKIXBuilderParameters params, Bundle revocationParameters) throws Exception {
        Log.d("DAON","Disable revocation checking.");
        params.setRevocationEnabled(false);
    }
}
