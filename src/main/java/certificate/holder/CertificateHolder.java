/*
 * Process-wide singleton holding one mutable certificate array. Callers set it and later read back
 * the same reference, which stays null until it is set.
 */
package certificate.holder;

import java.security.cert.Certificate;

public class CertificateHolder {

    private static CertificateHolder instance = new CertificateHolder();

    public static CertificateHolder getInstance() {
        return instance;
    }

    private Certificate[] certificates;

    public Certificate[] getCertificates() {
        return certificates;
    }

    public void setCertificates(Certificate[] certificates) {
        this.certificates = certificates;
    }
}
