package certificate.validation;

import java.security.cert.X509Certificate;

/**
 * An interface for validating certificate identities.
 * <p>
 * The two common identity check techniques for X509 certificates are matching the
 * certificate common name attribute with a service name, and matching any of the subject
 * alternative names with a service name. This interface provides a single method that validates
 * certificate identity. The specifics of which technique is used to match the certificate identity
 * with a certificate name is customized via the identity validation parameters
 * passed in to the {@link #validateIdentity(X509Certificate, String)} method. Other custom
 * identity validation methods are also possible depending on the particulars of a given
 * implementation.
 */
public interface IdentityValidator {

    /**
     * This method performs certificate identity validation.
     *
     * @param cert                  the X.509 certificate to be validated
     * @param certificateIdentifier the certificate identifier string. This can be the common
     *                              name attribute value string, the value of one of the subject
     *                              alternative names, or generally a string that needs to be
     *                              matched with a certificate attribute.
     * @return {@code true} if certificate identity was successfully validated,
     * {@code false} otherwise
     * @throws Exception identity validation check error
     */
    boolean validateIdentity(X509Certificate cert, String certificateIdentifier) throws Exception;
}
