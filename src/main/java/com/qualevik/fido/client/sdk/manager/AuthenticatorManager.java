/*
 * Common contract for every kind of authenticator manager. A manager can start registration,
 * authentication and deregistration, is identified by a type and a name, and holds authenticators
 * that are looked up by AAID.
 */
package com.qualevik.fido.client.sdk.manager;

import app.uaf.embedded.AuthenticatorHolder;
import app.uaf.embedded.CallbackHolder;

public interface AuthenticatorManager<T extends AuthenticatorHolder> extends RegistrationOperation, AuthenticationOperation, DeregistrationOperation {
    ManagerType getType();
    String getName();
    CallbackHolder<T> getAuthenticator(String aaid);
    CallbackHolder[] getAuthenticators();
    void addAuthenticator(CallbackHolder<T> authenticatorData);

    enum ManagerType {

        ClientWithIntentInterface(1),

        AsmWithIntentInterface(2),

        ADoS(3),

        Embedded(4);

        /**
         * AuthenticatorGroup sorts groups by this code in ascending order, so a
         * ClientWithIntentInterface group (1) comes before an Embedded group (4).
         */
        private int code;

        ManagerType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
