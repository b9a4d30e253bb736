/*
 * Svn transfer view that joins the base and transfer view roles, with no methods of its own.
 */
package app.transfer.mvp;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.model.transfer.view.TransferView;

public interface SvnTransferView extends BaseView<SvnTransferPresenter>, TransferView<SvnTransferPresenter>
{

}
