/*
 * Authenticator manager for one external UAF client found by ClientDiscoveryHandler. It keeps the
 * client's discovery data and the ResolveInfo used to reach it, takes its name from the client's
 * vendor and version, and supplies client-intent registration, authentication and deregistration
 * operations to the base class.
 */
package com.qualevik.fido.client.sdk.manager;

import android.content.pm.ResolveInfo;

import app.uaf.embedded.AuthenticatorHolder;

import com.qualevik.fido.client.sdk.auth.ExternalUafAuthenticationHandler;
import com.qualevik.fido.client.sdk.dereg.ClientDeregistration;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.model.UafClientIdentifier;
import com.qualevik.fido.client.sdk.reg.ExternalClientRegistration;

public class ClientAuthenticatorManager extends BaseAuthenticatorManager<AuthenticatorHolder> {

    private String clientId;
    private DiscoveryData discoveryData;
    private ResolveInfo resolveInfo;

    ClientAuthenticatorManager(DiscoveryData discoveryData, ResolveInfo resolveInfo) {
        this.discoveryData = discoveryData;
        this.resolveInfo = resolveInfo;
        // The name is UafClientIdentifier's toString. ClientDiscoveryHandler compares stored
        // values to it with equals, so this format decides whether an authenticator reaches the
        // shared registry.
        clientId = new UafClientIdentifier(discoveryData.getClientVendor(), discoveryData.getClientVersion()).toString();
    }

    @Override
    public ManagerType getType() {
        return ManagerType.ClientWithIntentInterface;
    }

    @Override
    public String getName() {
        return clientId;
    }

    @Override
    protected RegistrationOperation createRegistrationOperation() {
        return new ExternalClientRegistration();
    }

    @Override
    protected AuthenticationOperation createAuthenticationOperation() {
        return new ExternalUafAuthenticationHandler();
    }

    @Override
    protected DeregistrationOperation createDeregistrationOperation() {
        return new ClientDeregistration();
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public DiscoveryData getDiscoveryData() {
        return discoveryData;
    }
}
