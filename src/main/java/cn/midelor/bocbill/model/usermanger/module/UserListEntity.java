/*
 * Cashier list for a business, with businessName and cashierProportion both kept as strings.
 */
package cn.midelor.bocbill.model.usermanger.module;

import cn.midelor.bocbill.support.entity.BaseEntity;

import java.util.List;

/**
 * 用户列表数据
 *
 */
public class UserListEntity extends BaseEntity {


    public List<CashierEntity> userBusList;
    //商家名
    public String businessName;
    //收银员数量
    public String cashierProportion;
}
