/*
 * Pairs an item bounded by AuthenticatorHolder with the AuthenticatorManager acting as its
 * callback. The item is fixed at construction, while setCallback can later swap the manager.
 */
package app.uaf.embedded;

public class CallbackHolder<T extends AuthenticatorHolder> {
    private T item;
    private com.qualevik.fido.client.sdk.manager.AuthenticatorManager callback;

    public CallbackHolder(com.qualevik.fido.client.sdk.manager.AuthenticatorManager callback, T item) {
        this.callback = callback;
        this.item = item;
    }

    public T getItem() { return item; }
    public void setCallback(com.qualevik.fido.client.sdk.manager.AuthenticatorManager callback)
    {
        this.callback = callback;
    }
    public com.qualevik.fido.client.sdk.manager.AuthenticatorManager getCallback() {
        return callback;
    }
}
