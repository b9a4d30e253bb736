package contract;

import java.util.ArrayList;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Detail of one cashier: load, pause / delete, save.
 */
public interface CashierDetailPresenter extends BasePresenter<CashierDetailView> {

    void loadCashierDetail(String cashierId);

    void changeCashier(String cashierId, String status);

    void saveCashier(boolean isCreate, String cashierId, String userName, String storeId, String terminalId, ArrayList<String> permissions);
}
