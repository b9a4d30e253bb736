/*
 * Holds one payment option for display: a channel code, a display name, a resource id for its icon
 * and an optional status string. The two constructors differ only in whether a status is given;
 * without one, channelStatus stays null.
 */
package cn.midelor.bocbill.model.receipt.module;

import cn.midelor.bocbill.support.entity.BaseEntity;

/**
 * 静态码、动态碼
 */
public class PaymentTypeEntity extends BaseEntity {

    /**
     * 通道名称
     */
    public String channelName;
    /**
     * 支付方式名称
     */
    public String paymentName;
    /**
     * 通道状态
     */
    public String channelStatus;

    /**
     * 支付方式icon
     */
    public int paymentIcon;

    /**
     * Used by the payment type enum, which passes its code as channelName and its title as
     * paymentName.
     */
    public PaymentTypeEntity(String channelName, String paymentName, int paymentIcon) {
        this.channelName = channelName;
        this.paymentName = paymentName;
        this.paymentIcon = paymentIcon;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelStatus() {
        return channelStatus;
    }

    /**
     * The icon is an Android resource id, as supplied by the enum's R.mipmap references.
     */
    public int getPaymentIcon() {
        return paymentIcon;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelStatus(String channelStatus) {
        this.channelStatus = channelStatus;
    }

    public void setPaymentIcon(int paymentIcon) {
        this.paymentIcon = paymentIcon;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    /**
     * Full constructor for when a status is known; all fields are public, so values from either
     * constructor can later be changed directly or through the setters.
     */
    public PaymentTypeEntity(String channelName, String paymentName, String channelStatus, int paymentIcon) {
        this.channelName = channelName;
        this.paymentName = paymentName;
        this.channelStatus = channelStatus;
        this.paymentIcon = paymentIcon;
    }
}
