package cn.midelor.bocbill.model.login.module;

import cn.midelor.bocbill.support.entity.BaseEntity;
import cn.midelor.bocbill.support.entity.ForgetPwdQuestionEntity;

import java.util.ArrayList;

/**
 * forgot/forgotFlowCheck 返回：验证方式及安全问题
 */
public class PreCheckForgetPwdEntity extends BaseEntity {

    /** 验证方式 */
    private String checkMethod;
    private String mobile;
    /** 需回答的安全问题 */
    private ArrayList<ForgetPwdQuestionEntity> validatioinQuestionDtos;

    public String getCheckMethod() {
        return checkMethod;
    }

    public String getMobile() {
        return mobile;
    }

    public ArrayList<ForgetPwdQuestionEntity> getValidatioinQuestionDtos() {
        return validatioinQuestionDtos;
    }
}
