/*
 * Transfer check view that combines the base and transfer view roles and adds no methods.
 */
package app.transfer.mvp;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.model.transfer.view.TransferView;

public interface TransferCheckView extends BaseView<TransferCheckPresenter>, TransferView<TransferCheckPresenter>
{

}
