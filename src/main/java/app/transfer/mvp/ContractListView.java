/*
 * View that shows a loaded contract list, or an error code and message.
 */
package app.transfer.mvp;

import cn.midelor.bocbill.support.entity.ContractListEntity;

public interface ContractListView extends ErrorAwareView<ContractListPresenter>
{
    public void showContractList(ContractListEntity entity);

    public void showContractError(String errorCode, String errorMsg);
}
