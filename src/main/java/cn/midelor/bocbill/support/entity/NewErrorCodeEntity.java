package cn.midelor.bocbill.support.entity;

import java.util.List;

/**
 * sysconfig/getSDKErrMsg 返回：SDK 错误码及对应的提示文字
 */
public class NewErrorCodeEntity extends BaseEntity {

    private List<ErrorMsgBean> errorList;

    public List<ErrorMsgBean> getErrorList() {
        return errorList;
    }

    public static class ErrorMsgBean extends BaseEntity {
        private String errorCode;
        private String errorMsg;

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }
    }
}
