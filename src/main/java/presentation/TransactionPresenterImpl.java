package presentation;

import app.presenter.TransactionPresenter;

import contract.TransactionView;

/**
 * Admin transaction records: the list query and the search by order number of
 * {@link TransactionPresenter} (txn/actionTxnHistEnquiry) under the record screens' contract.
 */
public class TransactionPresenterImpl extends TransactionPresenter implements TransactionView {
}
