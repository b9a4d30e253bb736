/*
 * Manager for authenticators embedded in the app. It reports the Embedded type (code 4) and a
 * fixed static name, and supplies local authenticator registration, authentication and local-key
 * deregistration to BaseAuthenticatorManager, which creates a new one of these for each operation
 * it starts.
 */
package com.qualevik.fido.client.sdk.manager;

import app.uaf.embedded.EmbeddedAuthenticatorRegistrar;
import app.uaf.embedded.SdkAuthenticatorHolder;

import com.qualevik.fido.client.sdk.auth.AuthenticatorAuthenticationHandler;
import com.qualevik.fido.client.sdk.dereg.LocalKeyDeregistration;
import com.qualevik.fido.client.sdk.reg.AuthenticatorRegistration;

public class EmbeddedAuthenticatorManager extends BaseAuthenticatorManager<SdkAuthenticatorHolder> {

    public static String managerName;

    static {
        managerName = "EmbeddedAuthenticatorManager";
    }

    /**
     * Builds a new EmbeddedAuthenticatorRegistrar on each call and delegates to its addToRegistry.
     */
    public static void clearRegistry() {
        new EmbeddedAuthenticatorRegistrar().addToRegistry();
    }

    @Override
    public AuthenticatorManager.ManagerType getType() {
        return AuthenticatorManager.ManagerType.Embedded;
    }

    @Override
    public String getName() {
        return managerName;
    }

    @Override
    protected RegistrationOperation createRegistrationOperation() {
        return new AuthenticatorRegistration();
    }

    @Override
    protected AuthenticationOperation createAuthenticationOperation() {
        return new AuthenticatorAuthenticationHandler();
    }

    @Override
    protected DeregistrationOperation createDeregistrationOperation() {
        return new LocalKeyDeregistration();
    }
}
