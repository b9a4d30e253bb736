/*
 * View contract for the OTP screen, combining the base, send-OTP and verify-OTP views typed to
 * OTPPresenter.
 */
package cn.midelor.bocbill.support.otp;

import mvp.BaseView;
import mvp.SendOtpView;
import mvp.VerifyOtpView;

public interface OTPView extends BaseView<OTPPresenter>, SendOtpView<OTPPresenter>, VerifyOtpView<OTPPresenter> {
}
