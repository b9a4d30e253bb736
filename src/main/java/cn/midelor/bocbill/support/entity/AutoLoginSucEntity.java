/*
 * Holds the result of an automatic login: account, mobile, role, sId, terminal and wallet ids, a
 * passcode state string, and a list of per-app notification entries. Every accessor stores or
 * returns its field as is. getNotifyList hands back the same list object that was set, so changes
 * made to that list show up here.
 */
package cn.midelor.bocbill.support.entity;

import java.util.List;

/**
 * 自动登录成功返回
 */
public class AutoLoginSucEntity extends BaseEntity {

    private String account; //登陆账号
    private String mobile;  //手机号码
    private String role;   //账户权限
    /**
     * The accessors are named getsId and setsId, with the lowercase s kept after get and set.
     */
    private String sId;
    private String tid;      //终端id
    private String walletId; //钱包id
    private String passCodeExpireState; //passcodeState 状态

    /**
     * Null until setNotifyList is called; the list is kept by reference, not copied.
     */
    private List<NotifyListBean> notifyList; // 各个app通知的状态


    /**
     * 这是 notifyList的元素对象，里面封装着notifyStatus ，notifyType 2个字段
     */
    public static class NotifyListBean {

        /**
         * Both values are raw strings; nothing in this class ties a given status to a particular
         * type.
         */
        private String notifyStatus;
        private String notifyType;

        public String getNotifyStatus() {
            return notifyStatus;
        }

        public String getNotifyType() {
            return notifyType;
        }

        public void setNotifyStatus(String notifyStatus) {
            this.notifyStatus = notifyStatus;
        }

        public void setNotifyType(String notifyType) {
            this.notifyType = notifyType;
        }
    }


    /**
     * Explicit no-argument constructor; every field starts null.
     */
    public AutoLoginSucEntity() {
    }


    public String getAccount() {
        return account;
    }

    public String getMobile() {
        return mobile;
    }

    public List<NotifyListBean> getNotifyList() {
        return notifyList;
    }

    public String getPassCodeExpireState() {
        return passCodeExpireState;
    }

    public String getRole() {
        return role;
    }

    public String getTid() {
        return tid;
    }

    public String getWalletId() {
        return walletId;
    }

    public String getsId() {
        return sId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNotifyList(List<NotifyListBean> notifyList) {
        this.notifyList = notifyList;
    }

    public void setPassCodeExpireState(String passCodeExpireState) {
        this.passCodeExpireState = passCodeExpireState;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }


}
