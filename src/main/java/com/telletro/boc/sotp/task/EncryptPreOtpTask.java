package com.telletro.boc.sotp.task;

import android.content.Context;
import android.util.Base64;

import com.telletro.boc.authapp.utils.FidoSdkManager;

import java.io.FileOutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import app.sotp.KeyFileHelper;

/**
 * Takes the OTP seed ("pre-OTP") the relying party encrypted with the one-time RSA key, decrypts it and
 * stores it re-encrypted with the soft token's own RSA key in the file "encPreOtp". The optional control
 * timestamp sent with it is decrypted the same way.
 */
public class EncryptPreOtpTask {

    static final String PRE_OTP_FILE = "encPreOtp";
    static final String POTP_KEY_ALIAS = "POTP_RSA_KEY";

    private final String encOtp;
    private final String encControlTS;
    private final String keyAlias;
    private byte[] controlTS;

    public EncryptPreOtpTask(String encOtp, String keyAlias) {
        this(encOtp, null, keyAlias);
    }

    public EncryptPreOtpTask(String encOtp, String encControlTS, String keyAlias) {
        this.encOtp = encOtp;
        this.encControlTS = encControlTS;
        this.keyAlias = keyAlias;
    }

    /**
     * @return the decrypted control timestamp, or null when none was sent or processed
     */
    public byte[] getControlTS() {
        return controlTS;
    }

    public void process() throws Exception {
        KeyPair oneTimeKey = KeyFileHelper.getKeyPair(keyAlias, false);
        if (oneTimeKey == null) {
            throw new IllegalStateException("No key " + keyAlias);
        }
        if (encControlTS != null) {
            controlTS = rsa(Cipher.DECRYPT_MODE, oneTimeKey.getPrivate(), decodeBase64(encControlTS));
        }
        if (encOtp != null) {
            byte[] preOtp = rsa(Cipher.DECRYPT_MODE, oneTimeKey.getPrivate(), decodeBase64(encOtp));
            KeyPair tokenKey = KeyFileHelper.getKeyPair(POTP_KEY_ALIAS, false);
            if (tokenKey == null) {
                throw new IllegalStateException("No key " + POTP_KEY_ALIAS);
            }
            byte[] stored = rsa(Cipher.ENCRYPT_MODE, tokenKey.getPublic(), preOtp);
            FileOutputStream out = FidoSdkManager.getAppContext().openFileOutput(PRE_OTP_FILE, Context.MODE_PRIVATE);
            try {
                out.write(stored);
            } finally {
                out.close();
            }
        }
    }

    // RSA-OAEP with SHA-256 (and MGF1 SHA-256), as agreed with the relying party
    static byte[] rsa(int mode, Key key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        cipher.init(mode, key, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
        return cipher.doFinal(data);
    }

    // accepts both the standard and the URL-safe alphabet
    private static byte[] decodeBase64(String value) {
        return Base64.decode(value.replace('-', '+').replace('_', '/'), Base64.DEFAULT);
    }
}
