package cn.midelor.bocbill.model.usermanger.module;

import cn.midelor.bocbill.support.entity.BaseEntity;

/**
 * 门店
 */
public class CashierStoreEntity extends BaseEntity {
    public String storeId;
    public String storeName;
    public String storeAddress;
    /** 门店终端号 */
    public String tid;
}
