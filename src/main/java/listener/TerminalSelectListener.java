package listener;

import cn.midelor.bocbill.model.usermanger.module.CashierTerminalEntity;

/**
 * A terminal was picked in the terminal list.
 */
public interface TerminalSelectListener {

    void onTerminalSelected(CashierTerminalEntity terminal);
}
