package cn.midelor.bocbill.support.otp;

import androidx.fragment.app.FragmentActivity;

/**
 * Entry to the common OTP screen under the name some screens use; the screen is set up by {@link OTPBuilder}.
 */
public final class OtpDialogBuilder {

    private OtpDialogBuilder() {
    }

    public static OTPBuilder create(FragmentActivity activity) {
        return OTPBuilder.create(activity);
    }
}
