package asm;

import android.content.Intent;

import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.model.AuthenticateAsmRequest;
import com.qualevik.fido.client.sdk.model.AuthenticateIn;
import com.qualevik.fido.client.sdk.model.DeregisterAsmRequest;
import com.qualevik.fido.client.sdk.model.DeregisterIn;
import com.qualevik.fido.client.sdk.model.IAsmRequestArgs;
import com.qualevik.fido.client.sdk.model.RegisterAsmRequest;
import com.qualevik.fido.client.sdk.model.RegisterIn;
import com.qualevik.fido.client.sdk.model.Version;

/** Builds ASM requests (GetInfo, Register, Authenticate, Deregister). */
public class AsmRequestBuilder {

    private final AsmRequest request;

    private AsmRequestBuilder(AsmRequest request, AsmRequest.Type type, Integer authenticatorIndex, Version version,
                              IAsmRequestArgs args) {
        this.request = request;
        request.requestType = type.name();
        request.authenticatorIndex = authenticatorIndex;
        request.asmVersion = version;
        if (args != null) {
            request.setArgs(args);
        }
    }

    public static AsmRequestBuilder forGetInfo(Version version) {
        return new AsmRequestBuilder(new AsmRequest(), AsmRequest.Type.GetInfo, null, version, null);
    }

    public static AsmRequestBuilder forRegister(int authenticatorIndex, Version version, RegisterIn args) {
        return new AsmRequestBuilder(new RegisterAsmRequest(), AsmRequest.Type.Register, authenticatorIndex, version, args);
    }

    public static AsmRequestBuilder forAuthenticate(int authenticatorIndex, Version version, AuthenticateIn args) {
        return new AsmRequestBuilder(new AuthenticateAsmRequest(), AsmRequest.Type.Authenticate, authenticatorIndex, version, args);
    }

    public static AsmRequestBuilder forDeregister(int authenticatorIndex, Version version, DeregisterIn args) {
        return new AsmRequestBuilder(new DeregisterAsmRequest(), AsmRequest.Type.Deregister, authenticatorIndex, version, args);
    }

    public AsmRequest build() {
        return request;
    }

    public AsmRequest getRequest() {
        return request;
    }

    /** The request wrapped in an ASM intent. */
    public Intent toIntent() {
        return new AsmIntentBuilder(request).build();
    }
}
