/*
 * Presenter that requests the contract list and inherits the account error check.
 */
package app.transfer.mvp;

public interface ContractListPresenter extends ErrorAwarePresenter<ContractListView>
{
    public void requestContractList();
}
