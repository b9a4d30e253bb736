/*
 * Holds per-registration state on top of AuthRequestBase: a callback multiplexer, an options
 * Bundle and two flags.
 */
package app.uaf.embedded;

import com.qualevik.fido.client.sdk.model.RegistrationRequest;

public class RegistrationContext extends AuthRequestBase<com.qualevik.fido.client.sdk.reg.RegistrationEntry, RegistrationRequest> {

    /**
     * Callback multiplexer combining the different registration callback types.
     */
    public CallbackMultiplexer callback;
    public android.os.Bundle options;
    public boolean extended;
    public boolean finalChallengeChanged;

    public RegistrationContext() {  }
    /**
     * Besides whatever super(ctx) copies, only callback is taken from ctx. options, extended and
     * finalChallengeChanged keep their defaults of null, false and false.
     */
    public RegistrationContext(RegistrationContext ctx) {
        super(ctx);
        callback = ctx.callback;
    }
}
