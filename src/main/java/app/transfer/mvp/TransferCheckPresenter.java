/*
 * Transfer check presenter that combines the base and contact presenter roles and adds no methods.
 */
package app.transfer.mvp;

import app.ui.contact.ContactPresenter;
import cn.midelor.bocbill.model.base.BasePresenter;

public interface TransferCheckPresenter extends BasePresenter<TransferCheckView>, ContactPresenter<TransferCheckView>
{

}
