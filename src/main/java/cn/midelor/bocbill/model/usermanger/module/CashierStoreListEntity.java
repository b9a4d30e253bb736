/*
 * Wraps a list of cashier store entries in the storeList field.
 */
package cn.midelor.bocbill.model.usermanger.module;

import cn.midelor.bocbill.support.entity.BaseEntity;

import java.util.ArrayList;

public class CashierStoreListEntity extends BaseEntity {
    public ArrayList<CashierStoreEntity> storeList;
}
