package app.uaf.embedded;

public class CallbackHolder<T extends AuthenticatorHolder> {
    private T item;
    private com.qualevik.fido.client.sdk.b.p_2 callback;

    public CallbackHolder(com.qualevik.fido.client.sdk.b.p_2 callback, T item) {
        this.callback = callback;
        this.item = item;
    }

    public T getItem() { return item; }
    public void setCallback(com.qualevik.fido.client.sdk.b.p_2 callback)
    {
        this.callback = callback;
    }
    public com.qualevik.fido.client.sdk.b.p_2 getCallback() {
        return callback;
    }
}
