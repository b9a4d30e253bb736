package listener;

import cn.midelor.bocbill.model.usermanger.module.CashierEntity;

/**
 * Click on a cashier in the user list.
 */
public interface CashierItemListener {

    void openCashierDetail(CashierEntity cashierEntity);
}
