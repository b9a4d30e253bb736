package app.uaf.embedded;

import com.qualevik.fido.client.sdk.manager.p_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton that keeps the registered authenticator managers for lookup by key.
 */
public class AuthenticatorRegistry {

    static private AuthenticatorRegistry INSTANCE = new AuthenticatorRegistry();
    Map<String,p_2> authenticatorsByAaid;

    private AuthenticatorRegistry() {
    }

    public static AuthenticatorRegistry getInstance() {
        return INSTANCE;
    }

    public p_2 getAuthenticator(String aaid) {
        if (authenticatorsByAaid == null) {
            return null;
        }
        return authenticatorsByAaid.get(aaid);
    }

    public void register(p_2 authenticator) {
        if (authenticatorsByAaid == null) {
            authenticatorsByAaid = new HashMap<>();
        }
        authenticatorsByAaid.put(authenticator.g(), authenticator);
    }

    public List<p_2> getAll() {
        if (authenticatorsByAaid == null) {
            return new ArrayList<>();
        }
        List<p_2> result = new ArrayList<>(authenticatorsByAaid.values().size());
        for (p_2 value: authenticatorsByAaid.values()) {
            result.add(value);
        }
        return result;
    }

}
