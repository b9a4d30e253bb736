package otp;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.security.SecurityStoreHelper;
import app.session.TimeProvider;
import app.sysadex.OtpTimeInterval;

/**
 * Data of the SDK's offline OTP (OOTP) authenticator, computed by its capture fragment (OOTPFragment).
 * Enrolment makes a random seed, keeps it in the SDK's secure store under the authenticator's id and returns it as
 * "otpSeed" (the registration assertion's extension "com.qualevik.otpSeed", for the server). Verification returns
 * "otpValue": HMAC-SHA256(seed, time window as 8 bytes big-endian, then the UTF-8 transaction data scanned from the QR
 * code, if any), truncated as in RFC 4226 to 6 digits; the time window is the epoch seconds of TimeProvider's clock
 * divided by the SDK's OOTP time interval (OtpTimeInterval), and "transactionData" returns the scanned data.
 */
public class OtpDataProvider {

    private static final String SEED_SUFFIX = "-ootp";
    private static final int DIGITS = 6;

    public Bundle createEnrollmentResult(Context context, String extraId, Bundle extensions) throws Exception {
        byte[] seed = new byte[20];
        new SecureRandom().nextBytes(seed);
        String encoded = Base64.encodeToString(seed, Base64.NO_WRAP | Base64.URL_SAFE);
        SecurityStoreHelper.getDefault(context).writeValue(extraId + SEED_SUFFIX, encoded);
        Bundle result = new Bundle();
        result.putString("otpSeed", encoded);
        return result;
    }

    public Bundle createVerificationResult(Context context, String extraId, Bundle extensions, String qr) throws Exception {
        String seed = SecurityStoreHelper.getDefault(context).readValue(extraId + SEED_SUFFIX, null);
        if (seed == null) {
            throw new IllegalStateException("No OTP seed enrolled");
        }
        long window = TimeProvider.getClock().now().getTime() / 1000 / OtpTimeInterval.getTimeInterval();

        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Base64.decode(seed, Base64.URL_SAFE), "HmacSHA256"));
        mac.update(ByteBuffer.allocate(8).putLong(window).array());
        if (qr != null) {
            mac.update(qr.getBytes(StandardCharsets.UTF_8));
        }
        byte[] hash = mac.doFinal();
        int offset = hash[hash.length - 1] & 0x0f;
        int code = ((hash[offset] & 0x7f) << 24 | (hash[offset + 1] & 0xff) << 16
                | (hash[offset + 2] & 0xff) << 8 | (hash[offset + 3] & 0xff)) % 1000000;

        Bundle result = new Bundle();
        result.putString("otpValue", String.format("%0" + DIGITS + "d", code));
        if (qr != null) {
            result.putString("transactionData", qr);
        }
        return result;
    }
}
