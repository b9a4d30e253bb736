package app.transaction;

import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.Transaction;

/** Chooses which of a request's transactions is shown to the user and signed. */
public interface TransactionSelector {

    /** @return the chosen transaction, or null if the request has none. */
    Transaction select(AuthenticationRequest request);
}
