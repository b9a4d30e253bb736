package cn.lansatec.libproject.enc;

/**
 * Encryption type 0: the parameters stay as they are (the app encrypts the pictures itself before upload).
 */
public class DefaultEnc implements IEnc {

    @Override
    public String encrypt(String params) {
        return params;
    }
}
