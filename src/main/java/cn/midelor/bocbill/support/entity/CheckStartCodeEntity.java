package cn.midelor.bocbill.support.entity;

/**
 * login/checkActiveCode 返回：激活码对应的钱包及接收 OTP 的手机号
 */
public class CheckStartCodeEntity extends BaseEntity {

    private String walletId;
    private String mobile;

    public String getWalletId() {
        return walletId;
    }

    public String getMobile() {
        return mobile;
    }
}
