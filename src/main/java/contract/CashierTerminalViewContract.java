package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.model.usermanger.module.CashierTerminalListEntity;

/**
 * Result of loading the terminal list.
 */
public interface CashierTerminalViewContract extends BaseView<CashierTerminalPresenterContract> {

    void showTerminalList(CashierTerminalListEntity entity);

    void showTerminalListError(String errorCode, String errorMsg);
}
