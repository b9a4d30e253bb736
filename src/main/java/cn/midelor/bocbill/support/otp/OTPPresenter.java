package cn.midelor.bocbill.support.otp;

import mvp.BasePresenter;
import mvp.SendOtpPresenter;
import mvp.VerifyOtpPresenter;

public interface OTPPresenter extends BasePresenter<OTPView>, SendOtpPresenter<OTPView>, VerifyOtpPresenter<OTPView> {
}
