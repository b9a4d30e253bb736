/*
 * Collects the UAF extension data for one operation from several sources and hands it back in
 * three forms: namespace-filtered Bundles, a flat Extension array, or a hashed TLV for the
 * authenticator. The sources are an init bundle, client-supplied extensions, server extensions,
 * status and pending entries, and per-AAID attestation entries. Client entries are copies and can
 * be displaced: saveExtensions drops those the server sends with different data, and addExtensions
 * drops those the caller adds again. PII entries are encrypted in place by a lazily built
 * PiiDataEncryptor, and then the scheme, IV and encrypted-DEK entries are added once to the
 * pending list. save() resets every list, the bundle, the encryptor and the once-only flag.
 */
package com.qualevik.fido.client.sdk.extensions;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;

import androidx.annotation.NonNull;

import app.ados.DekPreferences;
import app.security.util.CryptoUtils;
import logging.Logger2;
import policy.PiiPolicy;
import app.sdk.SdkState;
import app.extensions.AuthenticatorFactorNames;
import app.extensions.FactorNameResolver;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.NoDekException;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.tlv.TlvPrimitive;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExtensionStore implements app.extensions.ExtensionStore {

    /**
     * Ids whose data clear() encrypts in pendingExtensions; an entry with any other id is left as
     * plain text.
     */
    private static final String RESERVED_KEYS[] = {
            "com.qualevik.sdk.response.deviceInfo",
            "com.qualevik.sdk.response.deviceInfo.ext",
            "com.qualevik.sdk.response.location"
    };

    /**
     * Passed by storeBundle, so encryptExtensions matches no id and changes nothing, though the
     * encryptor is still built.
     */
    private static final String EMPTY_KEYS[] = {
    };

    private interface IdMapper {
        String mapId(String id);
    }

    /**
     * Turns a bundle key such as "x" into the id "com.qualevik.x"; storeBundle uses it for
     * attestation entries.
     */
    private class PrefixIdMapper implements IdMapper {

        @Override
        public String mapId(String id) {
            return "com.qualevik." + id;
        }
    }

    /**
     * Set once appendEncryptedPii has added its three entries; only save() resets it, so later
     * encryptions in the same cycle add no second set.
     */
    private boolean encrypted;
    /**
     * Init bundle from saveBundle; getString falls back to it, and it is serialized only when
     * isInitParamsToServer is true.
     */
    private Bundle baseBundle;
    private List<Extension> serverExtensions;
    /**
     * Client extensions copied by storeExtensions; saveExtensions and addExtensions remove entries
     * from this list when those entries are overridden.
     */
    private List<Extension> inputExtensions;
    private List<Extension> localExtensions;
    /**
     * Entries from addExtensions plus the scheme/IV/EDEK trio; clear() encrypts the reserved ids
     * found here.
     */
    private List<Extension> pendingExtensions;
    /**
     * Per-AAID lists written by storeBundle; getAuthenticatorKey hashes only the list for the
     * authenticator's own AAID.
     */
    private Map<String, List<Extension>> aaidExtensions;
    private SecureRandom random;
    private PiiDataEncryptor encryptor;
    private FactorNameResolver aliasResolver = new AuthenticatorFactorNames();

    public ExtensionStore()
    {
    }

    private SecureRandom getRandom()
    {
        if(random == null) {
            random = new SecureRandom();
        }
        return random;
    }


    /**
     * Passes the authenticator's algorithm code with the data to CryptoUtils.sha256; the result
     * becomes the extensionsHash data value.
     */
    protected byte[] hashWithAuthAlgorithm(Authenticator authenticator, byte[] data) throws Exception {
        short algorithm = authenticator.getAuthenticationAlgorithm();
        return CryptoUtils.sha256(algorithm, data);
    }

    /**
     * Gathers the client extensions under the alias namespace first and then under the raw one.
     * Because putAll overwrites, a raw-namespace key wins on a clash: with both "com.qualevik.A.k"
     * and "com.qualevik.N.k" present, k takes N's value.
     */
    protected Bundle collectExtensionsByNamespace(String namespace) {
        String pkgRegEx = "com.qualevik".replace(".", "\\.");
        String resolved = getAliasResolver().getFactorName(namespace);
        Bundle bundle = filterExtensionsByRegex("^" + pkgRegEx + "\\." + resolved + "\\..*", inputExtensions);
        bundle = stripPrefix("com.qualevik." + resolved + ".", bundle);
        Bundle other = filterExtensionsByRegex("^" + pkgRegEx + "\\." + namespace + "\\..*", inputExtensions);
        other = stripPrefix("com.qualevik." + namespace + ".", other);
        bundle.putAll(other);
        return bundle;
    }

    /**
     * String.matches needs the whole key to match, which is why each regex here ends in ".*". A
     * null input gives an empty bundle.
     */
    protected Bundle filterBundleByRegex(String regex, Bundle input) {
        Bundle bundle = new Bundle();
        if(input != null) {
            for(String key : input.keySet()) {
                if(key.matches(regex)) {
                    bundle.putString(key, input.getString(key));
                }
            }
        }
        return bundle;
    }


    protected Bundle filterExtensionsByRegex(String regex, List<Extension> input) {
        Bundle bundle = new Bundle();
        if(input != null) {
            for(Extension ext : input) {
                if(ext.id.matches(regex)) {
                    bundle.putString(ext.id, ext.data);
                }
            }
        }
        return bundle;
    }

    /*
     * Adds the encryption scheme, IV and encrypted DEK extensions, only once.
     */
    protected void appendEncryptedPii(Bundle extra) {
        // Both byte arrays must be present. encryptExtensions returns an empty bundle when it
        // encrypted nothing, and in that case the flag stays false so a later call can still add
        // the entries.
        if(!encrypted) {
            byte[] iv = extra.getByteArray("iv");
            byte[] edek = extra.getByteArray("edek");
            if(iv != null && edek != null) {
                if(pendingExtensions == null) {
                    pendingExtensions = new ArrayList<>();
                }
                Extension schemeId = new Extension();
                schemeId.id = "com.qualevik.capture.schemeId";
                schemeId.data = "CDEM1";
                pendingExtensions.add(schemeId);
                Extension ivExt = new Extension();
                ivExt.id = "com.qualevik.capture.iv";
                // URL-safe Base64 without line breaks, the same encoding PiiDataEncryptor uses for
                // the ciphertext.
                ivExt.data = Base64.encodeToString(iv, Base64.NO_WRAP | Base64.URL_SAFE);
                pendingExtensions.add(ivExt);
                Extension edekExt = new Extension();
                edekExt.id = "com.qualevik.capture.edek";
                edekExt.data = Base64.encodeToString(edek, Base64.NO_WRAP | Base64.URL_SAFE);
                pendingExtensions.add(edekExt);
                encrypted = true;
            }
        }
    }

    protected boolean isInitParamsToServer() {
        // Boolean.parseBoolean is true only for "true" in any letter case; a missing key or any
        // other text gives false.
        String param = getString("com.qualevik.sdk.initParamsToServer", "false");
        return Boolean.parseBoolean(param);
    }

    protected byte[] serializeBundle(Bundle bundle) throws Exception {
        if(bundle == null) {
            return new byte[]{};
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        Set<String> keys = bundle.keySet();
        // Key and value bytes are joined with no separator or length, in the bundle's keySet
        // iteration order.
        for(String key: keys) {
            buffer.write(key.getBytes());
            buffer.write(bundle.getString(key).getBytes());
        }
        return buffer.toByteArray();
    }

    public FactorNameResolver getAliasResolver() {
        return aliasResolver;
    }

    @Override
    public void clear() {
        // Only pending entries whose ids are in RESERVED_KEYS are encrypted, and their data is
        // replaced in place by PiiDataEncryptor.
        encryptPiiExtensions(pendingExtensions, RESERVED_KEYS);
    }

    /*
     * Resolves a value from the extensions or the init bundle, falling back to the
     * shared preferences; the result is stored unless it came from the preferences.
     */
    @Override
    public String getProperty(String key, String defaultValue) {
        Context context = SdkState.getInstance().getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String value = this.getString(key, null);
        boolean persist = true;
        // Example: a key found in the extensions is written to the preferences and returned. A key
        // found only in the preferences is returned without a write. A key found nowhere writes
        // and returns defaultValue.
        if (value == null) {
            value = prefs.getString(key, null);
            if(value != null) {
               persist = false;
               defaultValue = value;
            }
        }
        else {
            defaultValue = value;
        }
        if(persist) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, defaultValue);
            editor.apply();
        }
        return defaultValue;
    }


    @Override
    public void saveBundle(Bundle bundle) {
        baseBundle = bundle;
    }

    @Override
    public void storeExtensions(Extension[] extensions) {
        // Each call replaces the previous list with fresh copies, so later removals never touch
        // the caller's array.
        inputExtensions = new ArrayList<>();
        if(extensions != null) {
            for(Extension extention : extensions) {
                Extension ext = new Extension();
                ext.id = extention.id;
                ext.data = extention.data;
                inputExtensions.add(ext);
            }
        }
    }

    @Override
    @NonNull
    public Bundle getBundleFor(String uafResponse, String namespace) {
        UafProtocolMessageBase[] messages = UafMessageUtils.validateUafMessage(uafResponse,
                UafMessageUtils.OpDirection.Response, null);
        // Exactly one message is accepted; zero or several raise PROTOCOL_ERROR before any
        // extension is read.
        if (messages.length != 1) {
            Logger2.error("Invalid number of UAF messages in the request.");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        int mostPreferredMessageIndex = UafMessageUtils.getMostPreferredMessageIndex(messages);
        UafProtocolMessageBase message = messages[mostPreferredMessageIndex];

        String pkgRegEx = "com.qualevik".replace(".", "\\.");
        // namespace is inserted unescaped, so any regex characters in it keep their regex meaning.
        String regex = "^" + pkgRegEx + "\\." + namespace + "\\..*";
        Bundle bundle = new Bundle();

        for(Extension extension : message.header.exts) {
            if(extension.id.matches(regex)) {
                bundle.putString(extension.id, extension.data);
            }
        }

        // Example: with namespace "n", the id "com.qualevik.n.level" comes back under the key
        // "level".
        return stripPrefix("com.qualevik." + namespace + ".", bundle);
    }

    @Override
    public Extension[] getExtensionsFor(String aaid)
    {
        // Null covers three cases: no map yet, an unknown AAID, or an empty list; otherwise a new
        // array is returned.
        if(aaidExtensions == null) {
            return null;
        }
        if (!aaidExtensions.containsKey(aaid)) {
            return null;
        }
        List<Extension> exts = aaidExtensions.get(aaid);
        if(exts.size() == 0) {
            return null;
        }
        return exts.toArray(new Extension[exts.size()]);
    }

    @Override
    public void saveExtensions(Extension[ ] extensions) {
        if(serverExtensions == null) {
            serverExtensions = new ArrayList<>();
        }
        if(extensions != null) {
            // A working copy; entries the client already holds with equal data are taken out so
            // they are not stored twice.
            List<Extension> added = new ArrayList<>(Arrays.asList(extensions));
            for (Extension extension : extensions) {
                Extension local = findExtension(extension.id, inputExtensions);
                if(local != null) {
                    // Equal data keeps the client entry and skips the server copy. Different data
                    // removes the client entry, so the server value is the one that remains.
                    if(extension.data.equals(local.data)) {
                        added.remove(extension);
                    }
                    else {
                        // Client override is different to server, remove client override
                        inputExtensions.remove(local);
                    }
                }
            }
            // The first stored entry for an id wins; later server entries with the same id are
            // ignored.
            for (Extension extension : added) {
                if (findExtension(extension.id, serverExtensions) == null) {
                    Extension ext = new Extension();
                    ext.id = extension.id;
                    ext.data = extension.data;
                    serverExtensions.add(ext);
                }
            }
        }
    }

    @Override
    public Bundle putBundle(String namespace, Bundle bundle) {
        String pkgRegEx = "com.qualevik".replace(".", "\\.");
        String resolved = getAliasResolver().getFactorName(namespace);
        // Same alias-then-raw merge as collectBundleByNamespace, applied to the given bundle.
        // Nothing is stored.
        Bundle result = filterBundleByRegex("^" + pkgRegEx + "\\." + resolved + "\\..*", bundle);
        result = stripPrefix("com.qualevik." + resolved + ".", result);
        Bundle other = filterBundleByRegex("^" + pkgRegEx + "\\." + namespace + "\\..*", bundle);
        other = stripPrefix("com.qualevik." + namespace + ".", other);
        result.putAll(other);
        return result;
    }

    @Override
    public Bundle getExtensionBundle(String regex) {
        // Keys keep their full ids here. A client extension replaces an init-bundle value with the
        // same key.
        Bundle extras = filterBundleByRegex(regex, baseBundle);
        extras.putAll(filterExtensionsByRegex(regex, inputExtensions));
        return extras;
    }

    @Override
    public void addExtensions(Bundle extensions) {
        if(pendingExtensions == null) {
            pendingExtensions = new ArrayList<>();
        }
        if(extensions != null) {
            // Clear the same overrides from input
            for (String key : extensions.keySet()) {
                Extension local = findExtension(key, inputExtensions);
                if(local != null) {
                    inputExtensions.remove(local);
                }
            }
            // The added entries go in after the removals, so only the new value of each key
            // remains visible to getString.
            appendBundleExtensions(extensions, pendingExtensions);
        }
    }

    /**
     * Returns a non-critical extension TLV holding the digest of all extensions.
     * If there are no extensions then null is returned.
     *
     * @param authenticator authenticator whose algorithm and AAID are used
     * @return Digest extension or null if none supplied.
     */
    @Override
    public byte[] getAuthenticatorKey(Authenticator authenticator) {
        try {
            byte[] data = serializeAllExtensions(authenticator);
            // No serialized data at all means no digest TLV is produced.
            if (data == null || data.length == 0) {
                return null;
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Layout: non-critical tag, length of the inner block, then the inner block from
            // buildExtensionsHashTlv.
            byte[] tlv = TlvPrimitive.encode(TlvTag.TAG_EXTENSION_NON_CRITICAL.value);
            buffer.write(tlv);
            byte[] extTlv = buildExtensionsHashTlv(authenticator, data);
            tlv = TlvPrimitive.encode(extTlv.length);
            buffer.write(tlv);
            buffer.write(extTlv);
            return buffer.toByteArray();
        } catch (Exception ex) {
           // Any failure, including one from hashing or TLV encoding, is rethrown unchecked with
           // the cause attached.
           throw new RuntimeException("Failed to create extension digest extension TLV.", ex);
        }
    }

    @Override
    public void storeBundle(String aaid, String target, Bundle attestation) {
        if (aaidExtensions == null) {
            aaidExtensions = new HashMap<>();
        }
        // A null attestation leaves any existing list for this AAID untouched; otherwise the list
        // is emptied and rebuilt.
        if(attestation != null) {
            List<Extension> exts = aaidExtensions.get(aaid);
            if (exts == null) {
                exts = new ArrayList<>();
                aaidExtensions.put(aaid, exts);
            } else {
                exts.clear();
            }
            // Runs first because it removes "key.attestation" from the bundle, which stops the
            // prefixing step below from adding it a second time.
            List<Extension> keyAttestation = extractKeyAttestation(aaid, target, attestation);
            exts.addAll(keyAttestation);
            String noDaonExts = getString("com.qualevik.sdk.noDaonExts", "false");
            // When this setting is true, only the key attestation entry is kept and the PII step
            // is skipped.
            if (!Boolean.parseBoolean(noDaonExts)) {
                appendExtensionsWithMapper(attestation, exts, new PrefixIdMapper());
                encryptPiiExtensions(exts, EMPTY_KEYS);
            }
        }
    }

    @Override
    public void addStatusExtensions(Bundle extensions) {
        String value = getString("com.qualevik.sdk.noDaonExts", "false");
        // The same opt-out setting as storeBundle; when it is true, status entries are dropped
        // entirely.
        if(Boolean.parseBoolean(value)) {
            return;
        }
        if(localExtensions == null) {
            localExtensions = new ArrayList<>();
        }
        if(extensions != null) {
            appendBundleExtensions(extensions, localExtensions);
        }
    }

    @Override
    public boolean hasAuthenticator(String aaid) {
        if(aaid == null) {
            return false;
        }
        // True only when a server extension's id equals the AAID itself.
        return serverExtensions != null && findExtension(aaid, serverExtensions) != null;

    }

    protected String getExtensionData(String id, List<Extension> exts) {
        Extension ext = findExtension(id, exts);
        if(ext != null) {
            return ext.data;
        }
        return null;
    }

    protected void appendBundleExtensions(Bundle bundle, List<Extension> exts) {
        appendExtensionsWithMapper(bundle, exts, null);
    }

    /**
     * Each key becomes one new Extension added at the end of exts; a null mapper keeps the key
     * unchanged as the id.
     */
    protected void appendExtensionsWithMapper(Bundle bundle, List<Extension> exts, IdMapper mapper) {
        for (String key : bundle.keySet()) {
            Extension ext = new Extension();
            if(mapper == null) {
                ext.id = key;
            }
            else {
                ext.id = mapper.mapId(key);
            }
            ext.data = bundle.getString(key);
            exts.add(ext);
        }
    }

    /*
     * Encrypts the PII in the listed extensions.
     */
    protected void encryptPiiExtensions(List<Extension> extensions, String noPii[]) {
        // A null list or id array returns before the policy check and before the encryptor is
        // built.
        if(extensions == null || noPii == null) {
            return;
        }

        // When the policy check returns false, no encryptor is created and no data is changed.
        if (!PiiPolicy.isEnabledFor(this)) {
            return;
        }

        try {
            // The extension objects are changed in place, so the list the caller passed now holds
            // ciphertext for the matched ids.
            Bundle outputs = getPiiEncryptor().encryptExtensions(extensions, noPii);
            appendEncryptedPii(outputs);
        } catch (NoDekException ex) {
            // Raised by PiiDataEncryptor.init when no "dek" bytes were supplied, which happens
            // when the decChain setting is absent; the data stays as plain text.
            Logger2.warn("PII encryption not supported. No DEK supplied");
        } catch (Exception ex) {
            Logger2.error("Failed to encrypt PII data: " + ex.getMessage());
            Logger2.error(Logger2.stackTrace(ex));
        }
    }

    protected byte[] buildExtensionsHashTlv(Authenticator authenticator, byte[] data) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] tlv = TlvPrimitive.encode(TlvTag.TAG_EXTENSION_ID.value);
        buffer.write(tlv);
        // Inner block: extension-id tag, id length, id bytes, then data tag, hash length, hash
        // bytes.
        byte[] id = "com.qualevik.sdk.extensionsHash".getBytes();
        tlv = TlvPrimitive.encode(id.length);
        buffer.write(tlv);
        buffer.write(id);
        tlv = TlvPrimitive.encode(TlvTag.TAG_EXTENSION_DATA.value);
        buffer.write(tlv);
        tlv = hashWithAuthAlgorithm(authenticator, data);
        buffer.write(TlvPrimitive.encode(tlv.length));
        buffer.write(tlv);
        return buffer.toByteArray();
    }

    protected byte[] serializeExtensions(List<Extension> extensions) throws Exception {
        if (extensions == null) {
            return new byte[]{};
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // As with serializeBundle, there are no separators, so the digest depends on list order
        // and on the joined text.
        for (Extension extension : extensions) {
            buffer.write(extension.id.getBytes());
            buffer.write(extension.data.getBytes());
        }
        return buffer.toByteArray();
    }

    protected Bundle collectBundleByNamespace(String namespace) {
        String pkgRegEx = "com.qualevik".replace(".", "\\.");
        String resolved = getAliasResolver().getFactorName(namespace);
        Bundle bundle = filterBundleByRegex("^" + pkgRegEx + "\\." + resolved + "\\..*", baseBundle);
        bundle = stripPrefix("com.qualevik." + resolved + ".", bundle);
        Bundle other = filterBundleByRegex("^" + pkgRegEx + "\\." + namespace + "\\..*", baseBundle);
        other = stripPrefix("com.qualevik." + namespace + ".", other);
        bundle.putAll(other);
        return bundle;
    }

    protected Bundle stripPrefix(String prefix, Bundle input) {
        Bundle bundle = new Bundle();
        for(String key : input.keySet()) {
            // String.replace removes every occurrence of prefix in the key, not just a leading
            // one.
            bundle.putString(key.replace(prefix, ""), input.getString(key));
        }
        return bundle;
    }


    protected PiiDataEncryptor getPiiEncryptor() throws Exception {
        if(encryptor == null) {
            encryptor = new PiiDataEncryptor();
            Bundle input = new Bundle();
            // The DEK is fetched only when the decChain setting exists; without it, init throws
            // NoDekException.
            if (getString("com.qualevik.sdk.ados.decChain", null) != null) {
                input.putByteArray("dek", DekPreferences.getDek());
            }
            // Random IV for this encryptor
            byte[] rawIv = new byte[16];
            getRandom().nextBytes(rawIv);
            input.putByteArray("iv", rawIv);
            // Runs only when the encryptor is first built, so one IV serves every encryption until
            // save() clears the field.
            encryptor.init(input);
        }
        return encryptor;
    }

    protected Extension findExtension(String id, List<Extension> exts) {
        if(exts == null) {
            return null;
        }
        for (Extension ext : exts) {
            if (ext.id.equals(id)) {
                return ext;
            }
        }
        return null;
    }

    protected List<Extension> extractKeyAttestation(String aaid, String target, Bundle attestation) {
        List<Extension> exts;
        String keyAttestation = attestation.getString("key.attestation");
        // Always removed from the caller's bundle, even when no entry is created from it.
        attestation.remove("key.attestation");
        Bundle keyExts = getExtensionBundle(
                "^" + "fido.uaf.android.key_attestation".replace(".", "\\.")
        );
        // Both conditions are needed: a value in the attestation bundle, and the exact key
        // "fido.uaf.android.key_attestation" in the init bundle or client extensions. The regex
        // has no end anchor, but containsKey still needs that exact key.
        if ((keyAttestation != null) && keyExts.containsKey("fido.uaf.android.key_attestation")) {
            Extension ext = new Extension();;
            ext.id = "fido.uaf.android.key_attestation";
            ext.data = keyAttestation;
            exts = new ArrayList<Extension>();
            exts.add(ext);
        } else {
            exts = new ArrayList<Extension>();
        }
        return exts;
    }

    protected byte[ ] serializeAllExtensions(Authenticator authenticator) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Order: init bundle (when opted in), client, server, local, pending, then this AAID's
        // list. A change to this order changes the digest.
        if(baseBundle != null && isInitParamsToServer()) {
            buffer.write(serializeBundle(baseBundle));
        }
        if(inputExtensions != null) {
            buffer.write(serializeExtensions(inputExtensions));
        }
        if(serverExtensions != null) {
            buffer.write(serializeExtensions(serverExtensions));
        }
        if(localExtensions != null) {
            buffer.write(serializeExtensions(localExtensions));
        }
        if(pendingExtensions != null) {
            buffer.write(serializeExtensions(pendingExtensions));
        }
        if((aaidExtensions != null)) {
            // An AAID with no entry gives null, which serializeExtensions turns into zero bytes.
            buffer.write(serializeExtensions(aaidExtensions.get(authenticator.getAaid())));
        }
        return buffer.toByteArray();
    }

    @Override
    public Bundle getBundle(String namespace) {
        Bundle bundle = collectBundleByNamespace(namespace);
        // Values from the client extensions replace init-bundle values with the same stripped key.
        bundle.putAll(collectExtensionsByNamespace(namespace));
        // The init config's license bytes are added as text under "license", replacing any
        // extension key of that name.
        bundle.putString("license", new String(SdkState.getInstance().getInitConfig().getLicense()));
        return bundle;
    }

    @Override
    public Extension[] getExtensions()
    {
        List<Extension> extensions = new ArrayList<>();
        if(baseBundle != null && isInitParamsToServer()) {
            appendBundleExtensions(baseBundle, extensions);
        }
        if(inputExtensions != null) {
            extensions.addAll(inputExtensions);
        }
        if(serverExtensions != null) {
            extensions.addAll(serverExtensions);
        }
        if(localExtensions != null) {
            extensions.addAll(localExtensions);
        }
        if(pendingExtensions != null) {
            extensions.addAll(pendingExtensions);
        }
        // Per-AAID attestation entries are not included here; an empty result is returned as null,
        // not as an empty array.
        if(extensions.size() == 0) {
            return null;
        }
        return extensions.toArray(new Extension[extensions.size()]);
    }

    @Override
    public String getString(String key, String defaultValue) {
        String value;
        // Client extensions take precedence over the init bundle. An entry whose data is null
        // falls through to the bundle and then to defaultValue.
        if(inputExtensions != null) {
            value = getExtensionData(key, inputExtensions);
        }
        else {
            value = null;
        }
        if(value == null) {
            value = (baseBundle != null) ? baseBundle.getString(key) : null;
        }
        return (value != null) ? value : defaultValue;
    }

    @Override
    public void save() {
        // The random source and the alias resolver are kept; everything else returns to its
        // starting state for the next operation.
        baseBundle = null;
        inputExtensions = null;
        serverExtensions = null;
        localExtensions = null;
        pendingExtensions = null;
        aaidExtensions = null;
        encryptor = null;
        // Allows appendEncryptedPii to add the scheme/IV/EDEK entries again in the next cycle.
        encrypted = false;
    }
}
