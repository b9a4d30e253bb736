/*
 * Detail record for one cashier. It holds identity and status strings, the cashier's store, the
 * chosen terminal and a permission list, all as public fields. haveAdminContactCashier starts as
 * an empty string rather than null.
 */
package cn.midelor.bocbill.model.usermanger.module;

import cn.midelor.bocbill.support.entity.BaseEntity;

import java.util.ArrayList;

public class CashierDetailEntity extends BaseEntity {

    public String userId;
    public String userName;
    public String busId;
    public String account;
    public String mobile;
    public String status;

    //是否绑定账户
    public String haveAdminContactCashier = "";
    //收银员所属门店信息
    public CashierStoreEntity storeInfo;
    //收银员所选择的终端信息
    public CashierTerminalEntity collectorderTrml;
    //权限列表
    public ArrayList<CashierPermissionEntity> permissionList;
}
