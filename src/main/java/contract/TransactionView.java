package contract;

/**
 * Transaction record presenter (admin) with the search by order number.
 */
public interface TransactionView extends ui.mvp.contract.TransactionView {

    /**
     * Looks up one order (the request behind {@code showError(String)}).
     */
    default void searchTransaction(String orderNo) {
        showError(orderNo);
    }
}
