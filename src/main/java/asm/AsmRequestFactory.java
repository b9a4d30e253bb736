package asm;

import com.qualevik.fido.client.sdk.model.DeregisterIn;
import com.qualevik.fido.client.sdk.model.RegisterIn;
import com.qualevik.fido.client.sdk.model.Version;

/** Creates the builders of the ASM Register and Deregister requests. */
public final class AsmRequestFactory {

    private AsmRequestFactory() {
    }

    public static AsmRequestBuilder createRegisterRequest(int authenticatorIndex, Version version, RegisterIn args) {
        return AsmRequestBuilder.forRegister(authenticatorIndex, version, args);
    }

    public static AsmRequestBuilder createDeregisterRequest(int authenticatorIndex, Version version, DeregisterIn args) {
        return AsmRequestBuilder.forDeregister(authenticatorIndex, version, args);
    }

    public static AsmRequestBuilder create(int authenticatorIndex, Version version, DeregisterIn args) {
        return createDeregisterRequest(authenticatorIndex, version, args);
    }
}
