/*
 * Holds the per-request state of a UAF authentication on top of the shared sequence state in
 * AuthRequestBase: account allow and deny lists, the key-selection policy, the current UI page,
 * the transaction text and the callback listener.
 */
package app.uaf.embedded;

import com.qualevik.fido.client.sdk.auth.AuthAccountSelector;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;

import java.util.ArrayList;
import java.util.List;

public class AuthRequest extends AuthRequestBase<com.qualevik.fido.client.sdk.auth.SignAssertionHolder, AuthenticationRequest> {

    public List<String> allowedAccounts = new ArrayList<>();
    public List<String> deniedAccounts = new ArrayList<>();
    public com.qualevik.fido.client.sdk.auth.AuthenticatorKeyManager authenticatorPolicy;
    public int pageIndex;
    public String transactionText;
    public AuthCallbackListener callback;


    public AuthRequest() {
    }

    /**
     * Readies the object for reuse. Both account lists are replaced, not cleared, so lists handed
     * out earlier keep their contents. authenticatorPolicy becomes a new AuthAccountSelector.
     * callback, requests, index, id and the other inherited fields not named here keep their
     * values.
     */
    public void reset() {
        allowedAccounts = new ArrayList<>();
        deniedAccounts = new ArrayList<>();
        transactionText = null;
        pageIndex = 0;
        this.authenticatorPolicy = new AuthAccountSelector();
        isComplete = false;
        responses = null;
        responseIndex = 0;
        authenticatorLists = null;
        session = null;
    }

    /**
     * The base merge needs responses and authenticatorLists to be non-null here; account names are
     * appended as they are, so duplicates are kept.
     */
    public void mergeFrom(AuthRequest source) {
        super.mergeFrom(source);

        allowedAccounts.addAll(source.allowedAccounts);
        deniedAccounts.addAll(source.deniedAccounts);
    }

    /**
     * Shares the callback and the base identity fields; the account lists are new lists holding
     * the other's entries, while authenticatorPolicy, pageIndex and transactionText start at null,
     * 0 and null.
     */
    public AuthRequest(AuthRequest other) {
        super(other);

        this.callback = other.callback;

        allowedAccounts.addAll(other.allowedAccounts);
        deniedAccounts.addAll(other.deniedAccounts);
    }
}
