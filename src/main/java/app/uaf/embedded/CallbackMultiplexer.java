/*
 * Gives one object that implements the chooser, external-registration and server-data interfaces,
 * and forwards each call to the delegate the constructor stored. An IUafRegistrationExCallback is
 * assigned to all three delegate fields. An IUafRegistrationCallback fills only the chooser and
 * registration fields. Each method checks its delegate for null and silently drops the call when
 * that delegate is unset.
 */
package app.uaf.embedded;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticator;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IExternalUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticate;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationExCallback;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;

public class CallbackMultiplexer implements IChooseAuthenticator, IExternalUafRegistrationCallback, IServerDataAuthenticate {
    private IServerDataAuthenticate serverDataCallback;
    private IExternalUafRegistrationCallback externalCallback;
    private IChooseAuthenticator chooser;


    /**
     * One extended callback object serves all three roles, so every forwarded call reaches the
     * same instance.
     */
    public CallbackMultiplexer(IUafRegistrationExCallback callback)
    {
        serverDataCallback = callback;
        externalCallback = callback;
        chooser = callback;
    }

    /**
     * With this constructor serverDataCallback stays null, so onServerData becomes a no-op.
     */
    public CallbackMultiplexer(IUafRegistrationCallback callback)
    {
        externalCallback = callback;
        chooser = callback;
    }

    @Override
    public void chooseAuthenticator(Authenticator[][] authenticators,IChooseAuthenticatorCallback callback) {
        if(chooser != null) chooser.chooseAuthenticator(authenticators, callback);
    }

    @Override
    public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators authenticators) {
        if(chooser != null) chooser.onPagedUIAuthenticatorsReady(authenticators);
    }


    @Override
    public void onServerData(String data, IServerDataAuthenticateCallback callback) {
        if(serverDataCallback != null) serverDataCallback.onServerData(data, callback);
    }

    @Override
    public void onUafRegistrationComplete(String regResp) {
        if(externalCallback != null) externalCallback.onUafRegistrationComplete(regResp);
    }

    @Override
    public void onUafRegistrationFailed(Error error) {
        if(externalCallback != null) externalCallback.onUafRegistrationFailed(error);
    }
}
