/*
 * A process-wide singleton that maps authenticator managers by name. Its map is created lazily on
 * the first register call. Before that call, getAuthenticator returns null and getAll returns an
 * empty list.
 */
package app.uaf.embedded;

import com.qualevik.fido.client.sdk.manager.AuthenticatorManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton that keeps the registered authenticator managers for lookup by key.
 */
public class AuthenticatorRegistry {

    static private AuthenticatorRegistry INSTANCE = new AuthenticatorRegistry();
    Map<String,AuthenticatorManager> authenticatorsByAaid;

    private AuthenticatorRegistry() {
    }

    public static AuthenticatorRegistry getInstance() {
        return INSTANCE;
    }

    public AuthenticatorManager getAuthenticator(String aaid) {
        if (authenticatorsByAaid == null) {
            return null;
        }
        return authenticatorsByAaid.get(aaid);
    }

    public void register(AuthenticatorManager authenticator) {
        if (authenticatorsByAaid == null) {
            authenticatorsByAaid = new HashMap<>();
        }
        // The key is the manager's getName(); registering another manager with the same name
        // replaces the earlier one.
        authenticatorsByAaid.put(authenticator.getName(), authenticator);
    }

    public List<AuthenticatorManager> getAll() {
        if (authenticatorsByAaid == null) {
            return new ArrayList<>();
        }
        // Builds a new list on each call, so callers may modify it without touching the map; its
        // order follows HashMap iteration and is unspecified.
        List<AuthenticatorManager> result = new ArrayList<>(authenticatorsByAaid.values().size());
        for (AuthenticatorManager value: authenticatorsByAaid.values()) {
            result.add(value);
        }
        return result;
    }

}
