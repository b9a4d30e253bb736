/*
 * View contract paired with BankTransferPresenter: besides the base and transfer view roles, it
 * shows the default bank, a titled check result, a transfer failure and the Svn check result
 * entity.
 */
package app.transfer.mvp;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.model.transfer.module.BankTransferCheckSVNEntity;
import cn.midelor.bocbill.model.transfer.module.TransferDefaultBankEntity;
import cn.midelor.bocbill.model.transfer.view.TransferView;

public interface BankTransferView extends BaseView<BankTransferPresenter>, TransferView<BankTransferPresenter>
{
    public void showDefaultBank(TransferDefaultBankEntity entity);

    public void showCheckResult(String title, String checkMsg);

    public void showTransferFailure(String titleId, String msg);

    public void showSvnCheckResult(BankTransferCheckSVNEntity entity);
}
