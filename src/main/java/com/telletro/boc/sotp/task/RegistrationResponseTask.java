/*
 * Decodes the server's final registration reply and applies it. It reports the silent and normal
 * results to the FIDO SDK, checks their codes, and on success updates stored key ids, counters and
 * flags in AppPreferences. The constructor turns a URL-safe Base64 JSON string into the reply
 * model, leaving it null on blank or undecodable input. process() must be called afterwards and
 * signals every failure by throwing FidoAppException.
 */
package com.telletro.boc.sotp.task;

import android.os.Build;
import android.util.Base64;

import com.telletro.boc.authapp.exception.FidoAppException;
import com.telletro.boc.authapp.task.UpdateFingerPrint;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;
import com.telletro.boc.authapp.utils.JsonStringUtils;
import com.telletro.boc.sotp.model.SoftTokenRegResponseResponse;

import app.sotp.KeyFileHelper;

public class RegistrationResponseTask {

    /**
     * Null when the input was blank or could not be decoded or parsed.
     */
    private SoftTokenRegResponseResponse response;
    private JsonStringUtils jsonUtils = new JsonStringUtils();

    public RegistrationResponseTask(String resp) {
        if (!AppPreferences.isBlank(resp)) {
            try {
                // Decoding uses the URL-safe Base64 alphabet, and the bytes are turned into text
                // with the platform default charset before JSON parsing.
                String str = new String(Base64.decode(resp, Base64.URL_SAFE));
                this.response = jsonUtils.fromJson3(str, SoftTokenRegResponseResponse.class);
            } catch (Exception e) {
                // Any decode or parse error is only printed; process() later reports it as error
                // 901.
                e.printStackTrace();
                this.response = null;
            }
        } else {
            this.response = null;
        }
    }

    public void process() {

        // Check that a response has been set
        if (response == null) {
            throw new FidoAppException(new com.telletro.boc.authapp.model.Error(901, "Unable to connect to the server.  Is the server running?"));
        }

        // Report the silent registration result to the SDK
        if (response.isNewRegInd()) {
            // Both results are sent before any code is checked, so the SDK learns the outcome even
            // when process() then throws.
            FidoSdkManager.getFidoSdk().notifyUafResult(response.getFidoSilentRegistrationConfirmation(), response.getFidoSilentResponseCode().shortValue());
        }

        // Report the non-silent registration result to the SDK
        FidoSdkManager.getFidoSdk().notifyUafResult(response.getFidoRegistrationConfirmation(), response.getFidoResponseCode().shortValue());

        if (response.isNewRegInd()) {
            // Check silent registration has completed ok
            int silentRespCode = response.getFidoSilentResponseCode().intValue();
            // Only 1200 passes. A failed silent step throws before the normal code is read or any
            // preference changes.
            if (silentRespCode != 1200) {
                throw new FidoAppException(new com.telletro.boc.authapp.model.Error(silentRespCode, response.getFidoSilentResponseMsg()));
            }
        }

        // Check non-silent registration has completed ok
        int respCode = response.getFidoResponseCode().intValue();
        if (respCode == 1200) {

            if (response.isNewRegInd()) {

                // A different FIO id was returned, so clear the stored ids
                if (!AppPreferences.isBlank(AppPreferences.getFioKey()) && !AppPreferences.getFioKey().equals(response.getFioId())) {
                    // Clearing happens before the new values are saved below, so an id the reply
                    // leaves blank stays null rather than keeping the previous FIO's value.
                    AppPreferences.setKeyId(null);
                    AppPreferences.setPasscodeKeyId(null);
                    AppPreferences.setAppId(null);
                    AppPreferences.setNativeAaid(null);
                }

                // The fingerprint update runs on API 23 and above, or below 23 only when the
                // lowercased manufacturer is exactly "samsung", since matches needs the whole
                // string to match.
                if ((Build.VERSION.SDK_INT < 23 && Build.MANUFACTURER.toLowerCase().matches("samsung")) || (Build.VERSION.SDK_INT >= 23)) {
                    new UpdateFingerPrint(FidoSdkManager.getAppContext(), "default_key", true).process();
                }

            }

            // A passcode key id was returned, so clear the counter
            if (!AppPreferences.isBlank(response.getPasscodeKeyId())) {
                AppPreferences.clearPasscodeCounter();
            }

            // Process the encrypted OTP, if one was returned
            if(response.getEncOTP() != null){
                final String OTP = response.getEncOTP();
                // An encryption failure is printed and swallowed, so registration still completes
                // and the key is deleted at the end.
                try {
                    EncryptPreOtpTask encryptPreOtpTask = new EncryptPreOtpTask(OTP, "OT_RSA_KEY");
                    encryptPreOtpTask.process();
                }catch (Exception exception){
                    exception.printStackTrace();
                }
            }

            // Reset the offline attempt counter
            AppPreferences.setOfflineCurrentAttempts(-1);
            // Allow offline fingerprint authentication
            AppPreferences.setOfflineFpAllowed(true);

            // Save the returned values to the preferences
            if (!AppPreferences.isBlank(response.getKeyId())) {
                AppPreferences.setKeyId(response.getKeyId());
            }
            if (!AppPreferences.isBlank(response.getAppId())) {
                AppPreferences.setAppId(response.getAppId());
            }

            if (!AppPreferences.isBlank(response.getPasscodeKeyId())) {
                AppPreferences.setPasscodeKeyId(response.getPasscodeKeyId());
            }
            if (!AppPreferences.isBlank(response.getAaidForKeyId())) {
                AppPreferences.setNativeAaid(response.getAaidForKeyId());
            }
            AppPreferences.setFioKey(response.getFioId());
        } else {
            throw new FidoAppException(new com.telletro.boc.authapp.model.Error(respCode, response.getFidoResponseMsg()));
        }

        // Reached only on the success path, because every failure above throws first.
        KeyFileHelper.deleteKey("OT_RSA_KEY");

    }
}
