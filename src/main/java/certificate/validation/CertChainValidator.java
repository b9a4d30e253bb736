/*
 * Validates DER-encoded X.509 certificate chains against a list of root certificates.
 * validateChain checks that both arrays are non-null and non-empty and parses both through
 * parseCertificates. It then hands them to validateChainPath, which checks the end-entity
 * identity, builds a PKIX path from the chain to the roots using parameters prepared by the
 * configurer, validates that path and records the check time. Failures surface as exceptions
 * rather than as a return value. The identity key must be set before validation for the identity
 * check to receive a value.
 */
package certificate.validation;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.security.cert.CertPath;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * {@link ChainValidator} implementation for validating X509 certificate chains.
 * <p>
 * By default this class disables CRL and OCSP revocation checks (see {@link RevocationDisabler}).
 * It invokes a {@link SubjectAltNameValidator} for identity validation, passing the bundle value
 * stored under the certificate identity key when that key is set.
 */
public class CertChainValidator implements ChainValidator {

    /**
     * Created lazily by getRevocationTimer the first time a path validation returns.
     */
    private RevocationTimer revocationTimer;

    /**
     * Bundle key under which validateChainPath looks up the expected identity. While it is null,
     * the identity check receives null, which the default SubjectAltNameValidator accepts with a
     * warning.
     */
    private String identityKey;

    private Context context;

    /**
     * Built on first use from context. A SharedPrefsRevocationTimer created with a null context
     * records nothing.
     */
    private RevocationTimer getRevocationTimer() {
        if (revocationTimer == null) {
            revocationTimer = new SharedPrefsRevocationTimer(context);
        }
        return revocationTimer;
    }

    /**
     * The default configurer turns PKIX revocation checking off before the path is built.
     */
    private ValidationConfigurer configurer = new RevocationDisabler();

    private IdentityValidator identityValidator = new SubjectAltNameValidator();

    /**
     * Parses each entry in order and fails on the first null or unparsable entry with a message
     * naming its position; for example, {a, null} fails at index 1. An empty array yields an empty
     * list.
     */
    private List<X509Certificate> parseCertificates(byte[][] certs, CertificateFactory cf)
            throws CertificateException {
        final List<X509Certificate> x509certs = new ArrayList<>();
        int index = 0;

        for (final byte[] cert: certs) {
            if (cert != null) {
                final ByteArrayInputStream is = new ByteArrayInputStream(cert);
                final X509Certificate x509cert;

                try {
                    x509cert = (X509Certificate) cf.generateCertificate(is);
                } catch (final CertificateException e) {
                    final String message = "Certificate at index " + index +
                            " in the certificate list is not a valid X.509 certificate. Message: "
                            + e.getMessage();
                    Log.e("DAON", message);
                    throw new CertificateException(message, e);
                }
                x509certs.add(x509cert);
                index++;
            } else {
                final String message = "Certificate at index " + index +
                        " in the certificate list is null.";
                Log.e("DAON", message);
                throw new CertificateException(message);
            }
        }

        return x509certs;
    }

    private void validateChainPath(final List<X509Certificate> certChain, final List<X509Certificate> rootCerts,
                                   final Bundle revocationParameters)
            throws Exception {
        // Shortcut: a single certificate whose subject equals its issuer and which equals one of
        // the roots is accepted without identity or path checks.
        if (certChain.size() == 1 && certChain.get(0).getSubjectDN().equals(certChain.get(0).getIssuerDN())
                && rootCerts.contains(certChain.get(0))) {
            Log.d("DAON","Certificate chain consists of one trusted self-signed root certificate. Quit validation.");
            return;
        }

        String identityValue = null;

        if (identityKey != null) {
            identityValue = revocationParameters.getString(identityKey, null);
        }

        // certChain.get(0) is the end-entity certificate under the ChainValidator contract. A
        // false result aborts before any path building.
        if (!identityValidator.validateIdentity(certChain.get(0), identityValue)) {
            throw new CertificateException("The end-entity certificate failed its identity validation check.");
        }

        Set<TrustAnchor> trustAnchors = new HashSet<>();
        // Each root becomes a trust anchor with no name constraints.
        for (X509Certificate trustAnchor: rootCerts) { trustAnchors.add(new TrustAnchor(trustAnchor, null)); }

        Log.d("DAON","Number of root certs: " + trustAnchors.size());

        X509CertSelector certSelector = new X509CertSelector();
        // The selector pins the target of the built path to the end-entity certificate, so the
        // builder searches from it toward an anchor.
        certSelector.setCertificate(certChain.get(0));

        PKIXBuilderParameters buildParams = new PKIXBuilderParameters(trustAnchors, certSelector);

        List<CertStore> certStores = new ArrayList<>(1);
        // Only the supplied chain is offered as intermediates. If a path needs a certificate
        // outside certChain, it cannot be built and build throws.
        certStores.add(CertStore.getInstance("Collection", new CollectionCertStoreParameters(certChain)));
        buildParams.setCertStores(certStores);
        // Must run after the stores are set and before build, because build and validate both use
        // these same parameters.
        configurer.configure(buildParams, revocationParameters);

        PKIXCertPathBuilderResult certPathBuilderResult = (PKIXCertPathBuilderResult)
                CertPathBuilder.getInstance("PKIX").build(buildParams);

        CertPath path = certPathBuilderResult.getCertPath();

        CertPathValidator validator = CertPathValidator.getInstance("PKIX");
        PKIXCertPathValidatorResult result = (PKIXCertPathValidatorResult) validator.validate(path, buildParams);
        // Recorded only after validate returns; any earlier exception skips the recording.
        getRevocationTimer().recordCheckTime();
        if (result == null) {
            Log.e("DAON","Certificate chain validation failed to return a result");
            throw new CertPathValidatorException("Certificate chain validation failed to return a result");
        }

        Log.d("DAON","Certificate path validated successfully.");
    }

    private void checkArguments(final byte[][] certificateChain, final byte[][] rootCertificates) {
        Objects.requireNonNull(certificateChain, "certificateChain is null.");
        if (certificateChain.length == 0) {
            throw new IllegalArgumentException("certificateChain array is empty.");
        }
        Objects.requireNonNull(rootCertificates, "rootCertificates is null.");
        if (rootCertificates.length == 0) {
            throw new IllegalArgumentException("rootCertificates array is empty.");
        }
    }

    @Override
    public void validateChain(byte[][] certificateChain, byte[][] rootCertificates, Bundle revocationParameters)
            throws Exception {
        // Rejects null or empty arrays before any parsing starts.
        checkArguments(certificateChain, rootCertificates);

        Log.d("DAON","Validate certificate chain.");

        final CertificateFactory cf = CertificateFactory.getInstance("X.509");
        final List<X509Certificate> chain;

        try {
            chain = parseCertificates(certificateChain, cf);
        } catch (final CertificateException e) {
            // Wraps the parse failure so that the message tells chain errors apart from root
            // errors.
            throw new CertificateException(
                    "Certificate chain conversion error. " + e.getMessage(), e);
        }

        final List<X509Certificate> roots;
        try {
            roots = parseCertificates(rootCertificates, cf);
        } catch (final CertificateException e) {
            throw new CertificateException(
                    "Root certificate list conversion error. " + e.getMessage(), e);
        }

        validateChainPath(chain, roots, revocationParameters);
    }

    /**
     * Sets the bundle key read during the next validateChain. Passing null turns the lookup off.
     */
    public void setIdentityKey(String key) {
        this.identityKey = key;
    }
}
