package cn.midelor.bocbill.support.entity;

/**
 * register/setPasscode 返回：注册完成的账户
 */
public class RegisterMobileEntity extends BaseEntity {

    private String walletId;
    private String mobile;

    public String getWalletId() {
        return walletId;
    }

    public String getMobile() {
        return mobile;
    }
}
