/*
 * Builds the expiry warnings that a server sends as extensions. getExpiryWarnings gathers every
 * stored extension whose ID matches the prefix.aaid.keyid.expiryWarning pattern and splits each ID
 * into its AAID and key ID. It passes them, with the extension's string value, to
 * createExpiryWarning, which checks the authenticator type and the key record and then parses the
 * date. The first bad entry aborts the whole call with an exception, so no partial result is
 * returned.
 */
package uaf.notify;

import android.os.Bundle;

import app.extensions.ExtensionStore;
import app.extensions.SdkHolder;
import app.keystore.KeyRecord;
import app.sdk.SdkState;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.INotifyUafResultCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.manager.AuthenticatorManager;

import app.discovery.AuthenticatorRegistry;

import logging.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExpiryWarningParser implements ExpiryWarningSource {
    /**
     * Extension store fetched once in the constructor and reused for every getExpiryWarnings call.
     */
    private ExtensionStore settings;

    public ExpiryWarningParser() {
        settings = SdkHolder.getStore();
    }

    @Override
    public INotifyUafResultCallback.ExpiryWarning[] getExpiryWarnings() throws UafProcessingException {
        // Note: Extension ID is com.qualevik.<aaid>.<keyid>.expiryWarning
        String expression = "^" + "com.qualevik".replace(".", "\\.") + "\\..*\\..*\\.expiryWarning";
        Bundle bundle = settings.getExtensionBundle(expression);

        List<INotifyUafResultCallback.ExpiryWarning> result = new ArrayList<>();
        for (String id : bundle.keySet()) {
            String[] breakdown = id.split("\\.");
            // The prefix has two dot-separated parts, so a valid ID splits into exactly five:
            // "p.q.AB#01.k1.expiryWarning" gives index 2 "AB#01" and index 3 "k1". A key ID
            // containing a dot gives six parts and fails with PROTOCOL_ERROR.
            if (breakdown.length != 5) {
                Logger.error("Invalid expiry warning extension ID: " + id);
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }
            result.add(createExpiryWarning(breakdown[2], breakdown[3], bundle.getString(id)));
        }
        // An empty bundle yields an empty array, not null.
        return result.toArray(new INotifyUafResultCallback.ExpiryWarning[result.size()]);
    }

    private INotifyUafResultCallback.ExpiryWarning createExpiryWarning(String aaid, String keyId, String expiry) {
        Logger.info("Process expiry warning. AAID: " + aaid + ", Key ID: " + keyId + ", Expiry date: " + expiry);
        // Only AAIDs known to the registry can carry a warning; an unknown one is
        // UNEXPECTED_ERROR.
        AuthenticatorManager.ManagerType type = AuthenticatorRegistry.getInstance().getTypeByAaid(aaid);
        if (type == null) {
            Logger.error("Authenticator corresponding to server expiry warning extension not found. AAID: " + aaid + ". Key ID: " + keyId);
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }
        // Only Embedded and ADoS authenticators pass; any other type is rejected as native.
        if (type != AuthenticatorManager.ManagerType.Embedded && type != AuthenticatorManager.ManagerType.ADoS) {
            Logger.error("Authenticator corresponding to server expiry warning extension is native. AAID: " + aaid + ". Key ID: " + keyId);
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }
        // The key ID from the extension ID is used as-is for the key store lookup.
        KeyRecord record = SdkState.getInstance().getStore().findByAaidKeyId(aaid, keyId);
        if (record == null) {
            Logger.error("Key corresponding to server expiry warning extension not found. AAID: " + aaid + ". Key ID: " + keyId);
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }
        // Expects a millisecond fraction and an RFC 822 zone offset such as "+0100" after the
        // time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        Date expiryDate;
        try {
            expiryDate = format.parse(expiry);
        } catch (Exception e) {
            Logger.error("Server expiry warning extension contains invalid expiry date: " + expiry);
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
        Logger.info("Expiry warning created.");
        // The warning pairs the registry's authenticator object for this AAID with the parsed
        // date.
        return new INotifyUafResultCallback.ExpiryWarning(AuthenticatorRegistry.getInstance().getAuthenticator(aaid), expiryDate);
    }
}
