/*
 * Presenter contract for bank transfers, combining the base and contact presenter roles and adding
 * a reload of the default bank.
 */
package app.transfer.mvp;

import app.ui.contact.ContactPresenter;
import cn.midelor.bocbill.model.base.BasePresenter;

public interface BankTransferPresenter extends BasePresenter<BankTransferView>, ContactPresenter<BankTransferView>
{
    public void reloadDefaultBank();
}
