/*
 * List item for one cashier; unlike the detail record, busId and userId are ints here.
 */
package cn.midelor.bocbill.model.usermanger.module;

import cn.midelor.bocbill.support.entity.BaseEntity;

public class CashierEntity extends BaseEntity {
    public int busId;
    public int userId;
    public String status;
    public String userName;
    //是否绑定账户
    public String haveAdminContactCashier;

}
