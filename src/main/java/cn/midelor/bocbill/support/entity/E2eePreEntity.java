/*
 * Holds a session id, a public key and a random value as plain strings on top of BaseEntity;
 * setters store values as given, so any field stays null until it is set.
 */
package cn.midelor.bocbill.support.entity;

public class E2eePreEntity extends BaseEntity {
    private String e2eeSid;

    private String publicKey;

    private String random;

    public String getE2eeSid() {
        return e2eeSid;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getRandom() {
        return random;
    }

    public void setE2eeSid(String e2eeSid) {
        this.e2eeSid = e2eeSid;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setRandom(String random) {
        this.random = random;
    }
}
