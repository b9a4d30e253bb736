package app.transaction;

import com.qualevik.fido.client.sdk.core.FidoConstants;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.Transaction;

/** Prefers the text transaction; otherwise the first one the request carries. */
public class DefaultTransactionSelector implements TransactionSelector {

    @Override
    public Transaction select(AuthenticationRequest request) {
        if (request == null || request.transaction == null || request.transaction.length == 0) {
            return null;
        }
        for (Transaction transaction : request.transaction) {
            if (transaction != null && FidoConstants.TRANSACTION_CONTENT_TYPE_TEXT.equals(transaction.contentType)) {
                return transaction;
            }
        }
        return request.transaction[0];
    }
}
