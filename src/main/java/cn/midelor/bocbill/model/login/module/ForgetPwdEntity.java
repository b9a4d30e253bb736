package cn.midelor.bocbill.model.login.module;

import cn.midelor.bocbill.support.entity.BaseEntity;

/**
 * 忘记密码验证通过后的返回（forgot/forgotQuesAnswer、forgot/confirmMobile）
 */
public class ForgetPwdEntity extends BaseEntity {

    /** 接收 OTP 的手机号 */
    private String mobile;
    /** "1": 需要先做 eKYC（证件/人脸），否则直接 OTP */
    private String eKYC;

    public String getMobile() {
        return mobile;
    }

    public String geteKYC() {
        return eKYC;
    }
}
