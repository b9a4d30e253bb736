package cn.midelor.bocbill.model.setting.module;

import cn.midelor.bocbill.model.receipt.module.PaymentTypeEntity;
import cn.midelor.bocbill.support.entity.BaseEntity;

import java.util.ArrayList;

/**
 * userconfig/getUserConfig 返回：商户开通的收款通道
 */
public class PaymentChannelEntity extends BaseEntity {

    private ArrayList<PaymentTypeEntity> channels;

    public ArrayList<PaymentTypeEntity> getChannels() {
        return channels;
    }
}
