package cn.midelor.bocbill.model.transfer.module;

import cn.midelor.bocbill.support.entity.BaseEntity;

/**
 * transfer/defaultInfo 返回：默认收款银行
 */
public class TransferDefaultBankEntity extends BaseEntity {

    /** 银行代码 */
    private String bankName;
    /** 银行显示名称 */
    private String bankNameDesc;

    public String getBankName() {
        return bankName;
    }

    public String getBankNameDesc() {
        return bankNameDesc;
    }
}
