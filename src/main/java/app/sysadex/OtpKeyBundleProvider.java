/*
 * Supplies an extension bundle holding the public half of an RSA key pair when the configuration
 * enables OTP, and returns null otherwise. The pair is kept in ConfirmationStore and created only
 * when none is there, so later requests send the same key.
 */
package app.sysadex;

import android.os.Bundle;
import android.util.Base64;

import confirmation.ConfirmationStore;
import app.extensions.ExtensionProvider;
import app.extensions.ExtensionStore;
import app.extensions.SdkHolder;
import app.uaf.embedded.AuthRequestBase;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;

public class OtpKeyBundleProvider implements ExtensionProvider {

    ExtensionStore configProvider = SdkHolder.getStore();

    /**
     * A missing pair is replaced by a new 2048-bit RSA pair, which is saved before use. The
     * encoded public key is returned as URL-safe Base64 on a single line.
     */
    private String generatePublicKeyBase64() throws Exception {
        KeyPair keyPair = ConfirmationStore.getInstance().getKeyPair();

        if (keyPair == null) {
            KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
            keyPairGen.initialize(2048);
            keyPair = keyPairGen.generateKeyPair();
            ConfirmationStore.getInstance().setKeyPair(keyPair);
        }

        PublicKey publicKey = keyPair.getPublic();

        return Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    @Override
    public Bundle generate(AuthRequestBase request) {
        Bundle bundle = null;
        // Only the value "true", in any letter case, enables the key. A missing setting reads as
        // "false". Key errors become a RuntimeException.
        if (Boolean.parseBoolean(configProvider.getString("com.qualevik.sdk.otpEnabled", "false"))) {
            bundle = new Bundle();
            try {
                bundle.putString("com.qualevik.sdk.otpEncryptionKey", generatePublicKeyBase64());

            }
            catch (Exception e) {
                throw new RuntimeException("Failed to generate confirmation OTP encryption key", e);
            }
        }

        return bundle;
    }
}
