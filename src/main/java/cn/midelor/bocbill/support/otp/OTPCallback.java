/*
 * Receives the outcome of an OTP flow started by OTPBuilder, either success or cancel.
 */
package cn.midelor.bocbill.support.otp;

public interface OTPCallback {
    void onSuccess();

    void onCancel();
}
