/*
 * Manager for the ADoS kind of authenticator. It reports the ADoS type (code 3) and a fixed static
 * name, and supplies ADoS registration, ADoS authentication and local-key deregistration to
 * BaseAuthenticatorManager, which creates a new one of these for each operation it starts.
 */
package com.qualevik.fido.client.sdk.manager;

import app.uaf.embedded.AdosAuthenticatorHolder;
import app.uaf.embedded.AdosRegistrar;

import com.qualevik.fido.client.sdk.auth.AdosAuthentication;
import com.qualevik.fido.client.sdk.dereg.LocalKeyDeregistration;
import com.qualevik.fido.client.sdk.reg.AdosRegistration;

public class AdosAuthenticatorManager extends BaseAuthenticatorManager<AdosAuthenticatorHolder> {

    public static String managerName;

    static {
        managerName = "ADoSAuthenticatorManager";
    }

    /**
     * Builds a new AdosRegistrar on each call and delegates to its addToRegistry.
     */
    public static void clearRegistry() {
        new AdosRegistrar().addToRegistry();
    }

    @Override
    public AuthenticatorManager.ManagerType getType() {
        return AuthenticatorManager.ManagerType.ADoS;
    }

    @Override
    public String getName() {
        return managerName;
    }

    @Override
    public RegistrationOperation createRegistrationOperation() {
        return new AdosRegistration();
    }

    @Override
    protected AuthenticationOperation createAuthenticationOperation() {
        return new AdosAuthentication();
    }

    @Override
    protected DeregistrationOperation createDeregistrationOperation() {
        return new LocalKeyDeregistration();
    }
}
