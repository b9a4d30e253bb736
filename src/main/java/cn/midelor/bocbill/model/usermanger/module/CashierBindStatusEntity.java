/*
 * Holds the haveAdmCashier flag as a string, set through the one-argument constructor or directly;
 * the no-argument constructor leaves it null.
 */
package cn.midelor.bocbill.model.usermanger.module;

import cn.midelor.bocbill.support.entity.BaseEntity;

public class CashierBindStatusEntity extends BaseEntity {

    //是否绑定账户
    public String haveAdmCashier;

    public CashierBindStatusEntity() {
    }

    public CashierBindStatusEntity(String haveAdmCashier) {
        this.haveAdmCashier = haveAdmCashier;
    }
}
