/*
 * Headless fragment that receives CommonOTPActivity's result and passes it on to the stored
 * OTPCallback.
 */
package cn.midelor.bocbill.support.otp;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class OTPFragment extends Fragment {
    private OTPCallback callback;

    public void setCallback(OTPCallback callback) {
        this.callback = callback;
    }

    // 2056 is the request code used when starting CommonOTPActivity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 8 maps to cancel and 2 to success. Any other code is ignored, and so is any
        // result that arrives with no callback set.
        if (callback != null && requestCode == 2056) {
            if (resultCode == 8) {
                callback.onCancel();
            } else if (resultCode == 2) {
                callback.onSuccess();
            }
        }
    }
}
