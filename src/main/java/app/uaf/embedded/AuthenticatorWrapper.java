package app.uaf.embedded;

/**
 * Associates an internal authenticator with the {@link CallbackHolder} of the authenticator it
 * belongs to.
 */
public class AuthenticatorWrapper<T extends AuthenticatorHolder> {

    /**
     * This class never assigns the field. Callers set it directly.
     */
    public CallbackHolder<T> wrapper;

}
