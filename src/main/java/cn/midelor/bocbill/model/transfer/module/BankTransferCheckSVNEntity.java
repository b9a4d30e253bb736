package cn.midelor.bocbill.model.transfer.module;

import cn.midelor.bocbill.support.entity.BaseEntity;

/**
 * transfer/bankTransferCheckSVN 返回：默认的本行收款账户
 */
public class BankTransferCheckSVNEntity extends BaseEntity {

    private String defaultSVNBOCAcNo;

    public String getDefaultSVNBOCAcNo() {
        return defaultSVNBOCAcNo;
    }
}
