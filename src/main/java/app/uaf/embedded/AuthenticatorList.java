/*
 * Wraps a list of authenticator wrappers; getItems returns the very list given to the constructor,
 * so changes through either reference are shared.
 */
package app.uaf.embedded;

import java.util.List;

public class AuthenticatorList<T extends AuthenticatorWrapper> {

    private List<T> authenticatorList;

    public AuthenticatorList(List<T> authenticators) {
        this.authenticatorList = authenticators;
    }

    public List<T> getItems() {
        return authenticatorList;
    }

}
