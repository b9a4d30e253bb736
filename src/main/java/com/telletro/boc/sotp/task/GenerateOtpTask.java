package com.telletro.boc.sotp.task;

import com.telletro.boc.authapp.utils.FidoSdkManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.sotp.KeyFileHelper;

/**
 * Generates the soft token OTP from the stored seed (see EncryptPreOtpTask): HMAC-SHA256 over the moving
 * factor and the transaction data, truncated as in RFC 4226 to 6 digits. The moving factor is the control
 * timestamp issued by the relying party when online, or the current 60-second time step when offline.
 */
public class GenerateOtpTask {

    private static final int DIGITS = 6;
    private static final long TIME_STEP_MILLIS = 60000L;

    /**
     * Offline OTP.
     */
    public String generateOtp(String txnData) {
        return generateOtp(txnData, null);
    }

    /**
     * @return the OTP, or null when no seed is stored or it cannot be read
     */
    public String generateOtp(String txnData, String controlTS) {
        try {
            byte[] seed = readSeed();
            if (seed == null) {
                return null;
            }
            String movingFactor = controlTS != null ? controlTS
                    : Long.toString(System.currentTimeMillis() / TIME_STEP_MILLIS);
            String message = movingFactor + "|" + (txnData == null ? "" : txnData);

            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(seed, "HmacSHA256"));
            byte[] hash = mac.doFinal(message.getBytes(StandardCharsets.UTF_8));

            int offset = hash[hash.length - 1] & 0x0f;
            int binary = ((hash[offset] & 0x7f) << 24)
                    | ((hash[offset + 1] & 0xff) << 16)
                    | ((hash[offset + 2] & 0xff) << 8)
                    | (hash[offset + 3] & 0xff);
            int otp = binary % (int) Math.pow(10, DIGITS);
            StringBuilder result = new StringBuilder(Integer.toString(otp));
            while (result.length() < DIGITS) {
                result.insert(0, '0');
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private byte[] readSeed() throws Exception {
        if (!FidoSdkManager.getAppContext().getFileStreamPath(EncryptPreOtpTask.PRE_OTP_FILE).exists()) {
            return null;
        }
        KeyPair tokenKey = KeyFileHelper.getKeyPair(EncryptPreOtpTask.POTP_KEY_ALIAS, false);
        if (tokenKey == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        FileInputStream in = FidoSdkManager.getAppContext().openFileInput(EncryptPreOtpTask.PRE_OTP_FILE);
        try {
            byte[] buffer = new byte[512];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return EncryptPreOtpTask.rsa(Cipher.DECRYPT_MODE, tokenKey.getPrivate(), bytes.toByteArray());
    }
}
