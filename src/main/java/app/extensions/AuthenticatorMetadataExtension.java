/*
 * For registration requests, and only when the authenticatorMetadata setting is "true", returns a
 * Bundle holding a JSON array with one entry per authenticator registered through an intent-based
 * client or ASM manager. For each such registration entry, extractKeyAlgorithm base64url-decodes
 * the assertion, parses it as TLV and reads the algorithm value from the assertion-info field;
 * that value is set on an AuthenticatorExt before Gson serialises the whole list.
 */
package app.extensions;

import android.os.Bundle;
import android.util.Base64;

import com.qualevik.fido.client.sdk.model.AuthenticatorExt;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;
import com.qualevik.fido.client.sdk.tlv.ByteReader;
import com.qualevik.fido.client.sdk.tlv.TlvMessage;
import app.uaf.embedded.AuthRequestBase;
import app.uaf.embedded.RegistrationContext;

public class AuthenticatorMetadataExtension implements ExtensionProvider {

    /**
     * The store is fetched once per instance, but the setting is re-read from it on every generate
     * call.
     */
    private ExtensionStore settings = SdkHolder.getStore();

    private String buildAuthenticatorMetadata(RegistrationContext context) {

        List<AuthenticatorExt> authenticatorExtList = new ArrayList<>();
        // responses and authenticatorLists are parallel, with index i of one pairing with index i
        // of the other, so authenticatorLists needs at least as many entries as responses.
        for (int i = 0; i < context.responses.size(); ++i) {
            com.qualevik.fido.client.sdk.manager.AuthenticatorManager.ManagerType managerType = context.responses.get(i).getManager().getType();
            // Other manager types add nothing; if none match, the JSON is the empty array "[]".
            if (managerType == com.qualevik.fido.client.sdk.manager.AuthenticatorManager.ManagerType.ClientWithIntentInterface ||
                    managerType == com.qualevik.fido.client.sdk.manager.AuthenticatorManager.ManagerType.AsmWithIntentInterface) {
                for(com.qualevik.fido.client.sdk.reg.RegistrationEntry entry : context.authenticatorLists.get(i).getItems()) {
                    AuthenticatorExt ae = new AuthenticatorExt(entry.wrapper.getItem().getAuthenticator());
                    short alg = extractKeyAlgorithm(entry.assertion);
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
        com.qualevik.fido.client.sdk.tlv.TlvParser parser = new com.qualevik.fido.client.sdk.tlv.TlvParser();
        TlvMessage message;
        short alg;
        try {
            // Any parse failure is logged and rethrown as a RuntimeException, which propagates out
            // of generate and fails the whole metadata build.
            message = parser.parse(reader, true);
        }
        catch (Exception e) {
            Logger2.error("Invalid registration assertion.");
            throw new RuntimeException("Invalid registration assertion.", e);
        }
        byte[] assertionInfo = ((com.qualevik.fido.client.sdk.tlv.TlvValue) message.getValues().get(com.qualevik.fido.client.sdk.tlv.TlvTag.TAG_ASSERTION_INFO.id)).tagValue;
        // Little-endian algorithm id at offset 5 of the assertion info
        alg = (short) (assertionInfo[5] + assertionInfo[6] * 256);
        return alg;
    }

    @Override
    public Bundle generate(AuthRequestBase authRequestBase) {
        // Anything other than a RegistrationContext with a non-null responses list, including a
        // null request, gets null and adds no metadata.
        if (authRequestBase != null && (authRequestBase instanceof RegistrationContext)) {
            RegistrationContext registrationContext = (RegistrationContext) authRequestBase;
            if (registrationContext.responses != null) {
                // parseBoolean accepts "true" in any letter case; any other value, or the "false"
                // default, leaves metadata off.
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
