/*
 * Turns each factor reported by the authenticator SDK into a UAF authenticator model and registers
 * it. addToRegistry creates one EmbeddedAuthenticatorManager, registers it with
 * app.uaf.embedded.AuthenticatorRegistry, then calls registerEmbedded for each factor.
 * registerEmbedded builds the model with buildModel, which derives the AAID, flags, transaction
 * display settings and data-URI icon. It then adds a CallbackHolder both to the manager and to
 * app.discovery.AuthenticatorRegistry. A factor whose AAID is not licensed is logged and skipped.
 * An unknown factor, protection or algorithm throws RuntimeException.
 */
package app.uaf.embedded;

import android.graphics.Bitmap;
import android.util.Base64;

import app.extensions.SdkHolder;
import logging.Logger2;
import app.discovery.AuthenticatorRegistry;
import app.sdk.SdkState;
import com.qualevik.fido.client.sdk.model.DisplayPNGCharacteristicsDescriptor;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.sdk.authenticator.Authenticator;

import java.io.ByteArrayOutputStream;
import java.text.MessageFormat;
import java.util.List;

/**
 * Utility class which can be used to add embedded authenticators to the SDK registry.
 */
public class EmbeddedAuthenticatorRegistrar {

    /**
     * Return the boolean flag indicating if the transaction on device is allowed or not
     */
    protected boolean isTransactionOnDeviceAllowed() {
        // The property is read as a string defaulting to "false". Boolean.parseBoolean yields true
        // only for a case-insensitive "true", so a missing or malformed value disables
        // transaction-on-device.
        String transactionOnDeviceAllowed = SdkHolder.getStore().getProperty("com.qualevik.sdk.allowTransactionOnDeviceAuth", "false");

        return Boolean.parseBoolean(transactionOnDeviceAllowed);
    }

    /**
     * Build an AAID for the given SDK authenticator factor.
     *
     * @param authenticator internal authenticator instance
     * @param factor internal authenticator factor
     * @return the built AAID
     */
    protected String buildAaid(Authenticator authenticator, Authenticator.Factor factor) {
        // The AAID is "D409#" followed by a two-digit factor code and the version code in hex. For
        // example, PASSCODE with version code 10 gives "D409#030A".
        String AAID_FORMAT = "D409";
        String factorCode;
        switch (factor) {
            case FINGERPRINT: factorCode = "01"; break;
            case FACE: factorCode = "02"; break;
            case PASSCODE: factorCode = "03"; break;
            case VOICE: factorCode = "04"; break;
            case PATTERN: factorCode = "05"; break;
            case SILENT: factorCode = "06"; break;
            case EYE: factorCode = "07"; break;
            case OTP: factorCode = "08"; break;
            case HAND: factorCode = "09"; break;
            default:
                throw new RuntimeException("Unexpected internal authenticator factor: " + factor);

        }
        // The version code is formatted as uppercase hex padded to at least two digits. A value
        // above 255, such as 300, gives "12C" and so a longer AAID.
        String enrolTypeVariable = String.format("%02X", authenticator.getVersionCode());

        return MessageFormat.format("{0}#{1}{2}", AAID_FORMAT, factorCode, enrolTypeVariable);
    }

    /**
     * Return the list of supported extension IDs for the given SDK authenticator factor.
     */
    protected String[] supportedExtensionIds(Authenticator.Factor factor) {
        // Only OTP declares an extension ID. Every other factor gets an empty array rather than
        // null.
        if (factor == Authenticator.Factor.OTP) {
            return new String[] { "com.qualevik.sdk.ootp" };
        }
        return new String[0];
    }

    /**
     * Build UAF model of an authenticator provided by the SDK for the given factor.
     *
     * @param authenticator internal authenticator instance
     * @param factor internal authenticator factor
     * @return the built model
     */
    protected com.qualevik.fido.client.sdk.model.Authenticator buildModel(Authenticator authenticator, Authenticator.Factor factor) {
        // Each call creates a fresh model. buildAaid, authenticationAlgorithm and the flag helpers
        // can each throw RuntimeException on an unmapped enum value or algorithm name, and nothing
        // is returned in that case.
        com.qualevik.fido.client.sdk.model.Authenticator model = new com.qualevik.fido.client.sdk.model.Authenticator();
        model.setTitle(authenticator.getName());
        model.setAaid(buildAaid(authenticator, factor));
        model.setDescription(authenticator.getDescription());
        // The model declares exactly two UAF versions, 1.0 and 1.1.
        model.setSupportedUAFVersions(new Version[2]);
        model.getSupportedUAFVersions()[0] = new Version(1, 0);
        model.getSupportedUAFVersions()[1] = new Version(1, 1);
        model.setAssertionScheme("UAFV1TLV");
        model.setAuthenticationAlgorithm(authenticationAlgorithm(authenticator));
        // There is a single attestation type: the basic-surrogate TLV tag id, narrowed to short.
        model.setAttestationTypes(new short[1]);
        model.getAttestationTypes()[0] = (short) com.qualevik.fido.client.sdk.tlv.TlvTag.TAG_ATTESTATION_BASIC_SURROGATE.id;
        model.setUserVerification(userVerificationFlag(factor));
        model.setKeyProtection(keyProtectionFlag(authenticator));
        model.setMatcherProtection(matcherProtectionFlag(authenticator));
        model.setAttachmentHint(1L);
        model.setIsSecondFactorOnly(false);
        // The display is turned off for OTP in every case, and for SILENT unless the
        // transaction-on-device property is "true". For example, SILENT with the property "true"
        // takes the PNG branch below.
        if ((isTransactionOnDeviceAllowed() == false && factor == Authenticator.Factor.SILENT)
                || factor == Authenticator.Factor.OTP) {
            model.setTcDisplay((short) 0);
            model.setTcDisplayContentType("");
            model.setTcDisplayPNGCharacteristics(new DisplayPNGCharacteristicsDescriptor[0]);
        } else {
            // All other cases advertise a PNG transaction display with the one descriptor from
            // tcDisplayDescriptors.
            model.setTcDisplay((short) 1);
            model.setTcDisplayContentType("image/png");
            model.setTcDisplayPNGCharacteristics(tcDisplayDescriptors());
        }
        // encodeIcon calls compress on the bitmap directly, so the SDK authenticator must supply
        // an icon.
        model.setIcon(encodeIcon(authenticator));
        model.setSupportedExtensionIDs(supportedExtensionIds(factor));
        return model;
    }

    private short matcherProtectionFlag(Authenticator authenticator) {
        // Matcher protection maps SOFTWARE to 1, TEE to 2 and HARDWARE to 4. Any other value
        // throws.
        switch (authenticator.getMatcherProtection()) {
            case TEE: return 2;
            case SOFTWARE: return 1;
            case HARDWARE: return 4;
            default:
                throw new RuntimeException("Unexpected internal authenticator matcher protection: " + authenticator.getMatcherProtection());

        }
    }

    private DisplayPNGCharacteristicsDescriptor[] tcDisplayDescriptors() {
        DisplayPNGCharacteristicsDescriptor[] descriptors = new DisplayPNGCharacteristicsDescriptor[1];
        descriptors[0] = new DisplayPNGCharacteristicsDescriptor();
        // The fields follow PNG header layout: a 320x240 image, 16 bits per sample, colour type 2
        // (truecolor), and compression, filter and interlace methods 0.
        descriptors[0].width = 320;
        descriptors[0].height = 240;
        descriptors[0].bitDepth = 16;
        descriptors[0].colorType = 2;
        descriptors[0].compression = 0;
        descriptors[0].filter = 0;
        descriptors[0].interlace = 0;
        return descriptors;
    }

    private short keyProtectionFlag(Authenticator authenticator) {
        // Key protection maps SOFTWARE to 1 and HARDWARE to 2. TEE maps to 6, which sets both the
        // 2 and 4 bits rather than a single bit.
        switch (authenticator.getProtection()) {
            case TEE: return 6;
            case SOFTWARE: return 1;
            case HARDWARE: return 2;
            default:
                throw new RuntimeException("Unexpected internal authenticator key protection: " + authenticator.getProtection());

        }
    }

    private short authenticationAlgorithm(Authenticator authenticator) {
        // Algorithm names are matched exactly and case-sensitively, so for example "sha256withRSA"
        // throws.
        switch (authenticator.getAlgorithm()) {
            case "SHA256withRSA": return 8;
            case "SHA256withECDSA": return 2;
            default:
                throw new RuntimeException("Unexpected internal authenticator signature algorithm: " + authenticator.getAlgorithm());
        }
    }

    private long userVerificationFlag(Authenticator.Factor factor) {
        // Each factor maps to a single bit. SILENT and OTP share 512, so the user-verification
        // value alone cannot tell them apart.
        switch (factor) {
            case FINGERPRINT: return 2L;
            case FACE: return 16L;
            case PASSCODE: return 4L;
            case VOICE: return 8L;
            case PATTERN: return 128L;
            case SILENT: return 512L;
            case EYE: return 64L;
            case OTP: return 512L;
            case HAND: return 256L;
            default:
                throw new RuntimeException("Unexpected internal authenticator factor: " + factor);

        }
    }

    private void registerEmbedded(Authenticator.Factor factor, Authenticator authenticator, com.qualevik.fido.client.sdk.manager.AuthenticatorManager manager) {
        // The model is built first because the licence check needs the AAID derived from it.
        com.qualevik.fido.client.sdk.model.Authenticator model = buildModel(authenticator, factor);

        // An unlicensed AAID returns before anything is added, so neither the manager nor the
        // discovery registry ever sees it.
        if(SdkState.getInstance().getInitConfig().isLicensed(model.getAaid()) == false) {
            Logger2.warn("Embedded authenticator with AAID " + model.getAaid() + " is NOT licensed.");
            return;
        }
        Logger2.info("Add embedded authenticator with AAID " + model.getAaid() + " to the registry");
        // The same holder instance, pairing the manager with the model and SDK authenticator, goes
        // to both the manager and the discovery registry.
        CallbackHolder<SdkAuthenticatorHolder> holder = new CallbackHolder<>(manager, new SdkAuthenticatorHolder(model, authenticator));
        manager.addAuthenticator(holder);
        AuthenticatorRegistry.getInstance().addRecord(holder);
    }

    private String encodeIcon(Authenticator authenticator) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap bitmap = authenticator.getIcon();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] image = stream.toByteArray();
        // NO_WRAP keeps the base64 text on one line, so the data URI contains no line breaks.
        return MessageFormat.format("data:image/png;base64,{0}", Base64.encodeToString(image, Base64.NO_WRAP));
    }

    /**
     * Add the embedded SDK authenticators to the registry.
     */
    public void addToRegistry() {
        Logger2.info("Add Embedded Authenticators to Registry");
        List<Authenticator.Factor> factors = com.qualevik.sdk.authenticator.AuthenticatorSdk.getFactors();
        // When the SDK reports no factors, no manager is created or registered.
        if(factors.size() > 0) {
            com.qualevik.fido.client.sdk.manager.EmbeddedAuthenticatorManager manager = new com.qualevik.fido.client.sdk.manager.EmbeddedAuthenticatorManager();
            app.uaf.embedded.AuthenticatorRegistry.getInstance().register(manager);
            for (Authenticator.Factor factor : factors) {
                Logger2.info("Wrap embedded SDK authenticator with factor: " + factor);
                // A RuntimeException from one factor aborts the loop. Factors already processed
                // stay registered, and later ones are never reached.
                registerEmbedded(factor, com.qualevik.sdk.authenticator.AuthenticatorSdk.getAuthenticator(factor), manager);
            }
        }
    }
}
