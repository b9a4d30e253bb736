/*
 * Wraps the cashier permission entries in the permissionList field.
 */
package cn.midelor.bocbill.model.usermanger.module;

import cn.midelor.bocbill.support.entity.BaseEntity;

import java.util.ArrayList;

public class CashierPermissionListEntity extends BaseEntity {

    public ArrayList<CashierPermissionEntity> permissionList;
}
