package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Terminals of a store.
 */
public interface CashierTerminalPresenterContract extends BasePresenter<CashierTerminalViewContract> {

    void loadTerminalList(String storeCode);
}
