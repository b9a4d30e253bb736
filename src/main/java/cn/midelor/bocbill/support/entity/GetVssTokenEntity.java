/*
 * Holds one vssToken string on BaseEntity; it stays null until setVssToken is called.
 */
package cn.midelor.bocbill.support.entity;

/**
 * 免登陆支付vss需要的vssToken
 */
public class GetVssTokenEntity extends BaseEntity {

    private String vssToken;

    public String getVssToken() {
        return vssToken;
    }

    public void setVssToken(String vssToken) {
        this.vssToken = vssToken;
    }
}
