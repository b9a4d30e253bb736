package contract;

/**
 * Transaction record view (admin); the record screens implement it.
 */
public interface TransactionPresenter extends ui.mvp.contract.TransactionPresenter {
}
