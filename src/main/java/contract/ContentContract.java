package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Content requests. Two presenters implement this contract, each with its own set of
 * requests (submit / fetch / update, or query by key / with type / plain); a request the
 * implementing presenter does not provide is refused.
 */
public interface ContentContract extends BasePresenter<ContentView> {

    default void submitRequest(String verifyPassword, String transactionId, String message) {
        throw new UnsupportedOperationException("submitRequest not provided by " + getClass().getName());
    }

    default void fetchContent(String verifyPassword, String bindRefId, String otp, String userAssertionDetails) {
        throw new UnsupportedOperationException("fetchContent not provided by " + getClass().getName());
    }

    default void submitUpdate(String verifyPassword, String transactionId, String message) {
        throw new UnsupportedOperationException("submitUpdate not provided by " + getClass().getName());
    }

    default void queryContentByKey(String contractNo, String kid, String contentKey) {
        throw new UnsupportedOperationException("queryContentByKey not provided by " + getClass().getName());
    }

    default void queryContentWithType(String contractNo, String kid, String typeDeftId, String mode) {
        throw new UnsupportedOperationException("queryContentWithType not provided by " + getClass().getName());
    }

    default void queryContent(String contractNo, String kid, String contentKey) {
        throw new UnsupportedOperationException("queryContent not provided by " + getClass().getName());
    }
}
