/*
 * Declares a cancellable client operation that starts registration from a context, the filtered
 * authenticators and a callback for the result.
 */
package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;
import com.qualevik.fido.client.sdk.match.FilteredAuthenticators;

import app.uaf.embedded.RegistrationContext;

/**
 * Interface which enables a registration operation be cancelled
 */
public interface CancellableRegistration extends IUafCancellableClientOperation {
    void start(RegistrationContext session, FilteredAuthenticators policy, RegistrationCallback callback);
}
