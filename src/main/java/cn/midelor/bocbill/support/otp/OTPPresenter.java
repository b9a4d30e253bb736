/*
 * Combines the base presenter with the send-OTP and verify-OTP presenter contracts, all typed to
 * OTPView.
 */
package cn.midelor.bocbill.support.otp;

import cn.midelor.bocbill.model.base.BasePresenter;
import mvp.SendOtpPresenter;
import mvp.VerifyOtpPresenter;

public interface OTPPresenter extends BasePresenter<OTPView>, SendOtpPresenter<OTPView>, VerifyOtpPresenter<OTPView> {
}
