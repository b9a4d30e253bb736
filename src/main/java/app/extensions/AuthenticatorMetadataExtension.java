package app.extensions;

import android.os.Bundle;
import android.util.Base64;

import com.qualevik.fido.client.sdk.model.AuthenticatorExt;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger2;
import app.tlv.ByteReader;
import app.tlv.TlvMessage;
import app.uaf.embedded.AuthRequestBase;
import app.uaf.embedded.RegistrationContext;

public class AuthenticatorMetadataExtension implements ExtensionProvider {

    private ExtensionStore settings = SdkHolder.getStore();

    private String buildAuthenticatorMetadata(RegistrationContext context) {

        List<AuthenticatorExt> authenticatorExtList = new ArrayList<>();
        for (int i = 0; i < context.responses.size(); ++i) {
            com.qualevik.fido.client.sdk.b.p_2.a_2 managerType = context.responses.get(i).getAuthenticator().getType();
            if (managerType == com.qualevik.fido.client.sdk.b.p_2.a_2.ClientWithIntentInterface ||
                    managerType == com.qualevik.fido.client.sdk.b.p_2.a_2.AsmWithIntentInterface) {
                for(com.qualevik.fido.client.sdk.reg.d_2 entry : context.authenticatorLists.get(i).getEntries()) {
                    AuthenticatorExt ae = new AuthenticatorExt(entry.a.getAuthenticator().a());
                    short alg = extractKeyAlgorithm(entry.d);
                    ae.setPublicKeyAlgAndEncoding(alg);
                    authenticatorExtList.add(ae);
                }
            }
        }

        // Build JSON
        AuthenticatorExt[] authenticatorExtArray = authenticatorExtList.toArray(new AuthenticatorExt[authenticatorExtList.size()]);
        String json = new Gson().toJson(authenticatorExtArray);
        return json;
    }

    /** Extract algorithm id from registration assertion.
     *
     * @param authenticatorRegistrationAssertion containing the registration assertion.
     *
     * @return Algorithm id.
     */
    private short extractKeyAlgorithm(AuthenticatorRegistrationAssertion authenticatorRegistrationAssertion) {
        byte[] decodedAssertion = Base64.decode(authenticatorRegistrationAssertion.assertion, Base64.URL_SAFE);
        ByteReader reader = new ByteReader(decodedAssertion);
        com.qualevik.fido.client.sdk.l.c_2 parser = new com.qualevik.fido.client.sdk.l.c_2();
        TlvMessage message;
        short alg;
        try {
            message = parser.a(reader, true);
        }
        catch (Exception e) {
            Logger2.error("Invalid registration assertion.");
            throw new RuntimeException("Invalid registration assertion.", e);
        }
        byte[] assertionInfo = ((com.qualevik.fido.client.sdk.l.a_2) message.getValues().get(com.qualevik.fido.client.sdk.l.e_2.TAG_ASSERTION_INFO.a)).c;
        // Little-endian algorithm id at offset 5 of the assertion info
        alg = (short) (assertionInfo[5] + assertionInfo[6] * 256);
        return alg;
    }

    @Override
    public Bundle generate(AuthRequestBase authRequestBase) {
        if (authRequestBase != null && (authRequestBase instanceof RegistrationContext)) {
            RegistrationContext registrationContext = (RegistrationContext) authRequestBase;
            if (registrationContext.responses != null) {
                if (Boolean.parseBoolean(settings.getString("com.qualevik.sdk.authenticatorMetadata", "false"))) {
                    Bundle metadata = new Bundle();
                    metadata.putString("com.qualevik.sdk.response.authenticatorMetadata", buildAuthenticatorMetadata(registrationContext));
                    return metadata;
                }
            }
        }
        return null;
    }
}
