/*
 * Carries a single action string and has no logic of its own.
 */
package cn.midelor.bocbill.model.usermanger.module;

import cn.midelor.bocbill.support.entity.BaseEntity;

public class CashierChangeEntity extends BaseEntity {

    public String action;
}
