package certificate.validation;

import android.util.Log;

import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

/**
 * {@link IdentityValidator} implementation for validating end entity certificates
 * based on the certificate dNSName subject alternative names.
 * <p>
 * Identity validation will succeed if any dNSName subject alternative name matches the certificate
 * identifier string.
 */
public class SubjectAltNameValidator implements IdentityValidator {

    @Override
    public boolean validateIdentity(final X509Certificate cert, final String certificateIdentifier) throws Exception {
        boolean result = false;

        if (certificateIdentifier != null && certificateIdentifier.length() > 0) {
            Log.d("DAON","Validate certificate identity. Certificate Identifier: " + certificateIdentifier);

            // Returns null when the certificate has no subject alternative name extension. Each
            // entry is a two-item list of type and value.
            Collection<List<?>> altNames = cert.getSubjectAlternativeNames();
            if (altNames != null) {
                for (List altName: altNames) {
                    // The type arrives boxed as an Integer, and the cast unboxes it.
                    int type = (int) altName.get(0);
                    // 2 is the dNSName general name type
                    if (type == 2) {
                        // Exact, case-sensitive comparison. A wildcard entry matches only the
                        // identical literal string.
                        if (((String) altName.get(1)).equals(certificateIdentifier)) {
                            result = true;
                            Log.d("DAON","Certificate identity validated successfully.");
                            // The first match ends the search.
                            break;
                        }
                    }
                }
            }
            if (!result) {
                Log.d("DAON","Certificate identity not validated successfully.");
            }
        } else {
            Log.w("DAON","Data Encryption Certificate identifier not provided. Unable to validate certificate identity.");
            result = true;
        }

        return result;
    }
}
