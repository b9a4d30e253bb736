package com.qualevik.fido.client.sdk.uaf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.ChannelBinding;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.model.UafRequestWithPolicy;
import com.qualevik.fido.client.sdk.model.Version;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

import app.sdk.SdkState;
import logging.Logger;

/**
 * UAF protocol message helpers: base64url, key ids, facet id, message and policy validation
 * (FIDO UAF Protocol Specification, section 3) and the final challenge parameters.
 */
public final class UafMessageUtils {

    /** Whether a message is a request from the server or a response from the client. */
    public enum OpDirection {
        Request, Response
    }

    private static final int MAX_APPID_LENGTH = 512;
    private static final int MAX_SERVERDATA_LENGTH = 1536;
    private static final int MAX_USERNAME_LENGTH = 128;
    private static final int MIN_CHALLENGE_BYTES = 8;
    private static final int MAX_CHALLENGE_BYTES = 64;
    private static final int ONE_SHOT_CHALLENGE_BYTES = 32;
    private static final Version[] SUPPORTED_VERSIONS = {new Version(1, 1), new Version(1, 0)};
    private static final int BASE64URL = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private UafMessageUtils() {
    }

    // ---- base64url ----

    public static byte[] decodeBase64URL(String data) {
        if (data == null) {
            return null;
        }
        return Base64.decode(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String encodeBase64URLSafeString(byte[] data) {
        return Base64.encodeToString(data, BASE64URL);
    }

    public static String encodeBase64URLSafeStringWithPadding(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /** Key id bytes (as in the TLV KEYID tag) to the base64url key id of UAF messages. */
    public static String uafEncodeKeyId(byte[] keyId) {
        return encodeBase64URLSafeString(keyId);
    }

    /** Key id (the authenticator's key alias) to the base64url key id of UAF messages; inverse of {@link #uafDecodeKeyId}. */
    public static String uafEncodeKeyId(String keyId) {
        return encodeBase64URLSafeString(keyId.getBytes(StandardCharsets.UTF_8));
    }

    /** Base64url key id of UAF messages to the key id (the authenticator's key alias). */
    public static String uafDecodeKeyId(String keyId) {
        return new String(decodeBase64URL(keyId), StandardCharsets.UTF_8);
    }

    // ---- facet id ----

    /** The facet id of the app: "android:apk-key-hash:" + base64 SHA-1 of the signing certificate. */
    public static String getFacetId(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                throw new IllegalStateException("Application has no signing certificate");
            }
            Signature signature = info.signatures[0];
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(
                    new ByteArrayInputStream(signature.toByteArray()));
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] hash = md.digest(cert.getEncoded());
            return "android:apk-key-hash:" + Base64.encodeToString(hash, Base64.DEFAULT | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            Logger.error("Unable to compute the facet ID: " + e);
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }
    }

    // ---- final challenge ----

    private static class FinalChallengeParams {
        String appID;
        String challenge;
        String facetID;
        ChannelBinding channelBinding;
    }

    /** Base64url of the JSON FinalChallengeParams of the request. */
    public static String createFinalChallenge(String appId, String challenge, Gson gson) {
        FinalChallengeParams params = new FinalChallengeParams();
        params.appID = appId;
        params.challenge = challenge;
        params.facetID = getFacetId(SdkState.getInstance().getContext());
        params.channelBinding = new ChannelBinding();
        return encodeBase64URLSafeString(gson.toJson(params).getBytes(StandardCharsets.UTF_8));
    }

    // ---- message validation ----

    public static UafProtocolMessageBase[] validateUafMessage(String message, OpDirection direction, Operation operation) {
        return validateUafMessage(message, direction, operation, false);
    }

    /**
     * Parses and validates a UAF message (an array of versions of one message).
     *
     * @param operation the expected operation, or null to take it from the message
     * @param allowOneShot whether a request built on the device (no server challenge) is accepted
     * @return the messages, as an array of the concrete message class
     */
    public static UafProtocolMessageBase[] validateUafMessage(String message, OpDirection direction,
                                                              Operation operation, boolean allowOneShot) {
        if (message == null || message.length() == 0) {
            throw protocolError("Empty UAF message.");
        }
        JsonArray array;
        try {
            JsonElement root = JsonParser.parseString(message);
            if (!root.isJsonArray()) {
                throw protocolError("UAF message is not an array.");
            }
            array = root.getAsJsonArray();
        } catch (UafProcessingException e) {
            throw e;
        } catch (RuntimeException e) {
            throw protocolError("UAF message is not valid JSON: " + e.getMessage());
        }
        if (array.size() == 0) {
            throw protocolError("UAF message array is empty.");
        }
        if (operation == null) {
            operation = readOperation(array.get(0));
        }
        Class<? extends UafProtocolMessageBase[]> type = messageType(direction, operation);
        UafProtocolMessageBase[] messages;
        try {
            messages = new Gson().fromJson(array, type);
        } catch (RuntimeException e) {
            throw protocolError("UAF message does not match the " + operation + " " + direction + ": " + e.getMessage());
        }

        Set<String> versions = new HashSet<>();
        boolean supported = false;
        for (UafProtocolMessageBase m : messages) {
            if (m == null) {
                throw protocolError("Null UAF message.");
            }
            validateHeader(m.header, operation);
            if (!versions.add(m.header.upv.toString())) {
                throw protocolError("Two messages with the same version " + m.header.upv);
            }
            if (isSupported(m.header.upv)) {
                supported = true;
            }
            validateBody(m, direction, allowOneShot);
        }
        if (!supported) {
            Logger.error("No supported UAF protocol version in the message.");
            throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
        }
        return messages;
    }

    private static Operation readOperation(JsonElement first) {
        try {
            JsonObject header = first.getAsJsonObject().getAsJsonObject("header");
            return Operation.valueOf(header.get("op").getAsString());
        } catch (RuntimeException e) {
            throw protocolError("UAF message has no valid operation.");
        }
    }

    private static Class<? extends UafProtocolMessageBase[]> messageType(OpDirection direction, Operation operation) {
        switch (operation) {
            case Reg:
                return direction == OpDirection.Request ? RegistrationRequest[].class : RegistrationResponse[].class;
            case Auth:
                return direction == OpDirection.Request ? AuthenticationRequest[].class : AuthenticationResponse[].class;
            case Dereg:
                if (direction == OpDirection.Request) {
                    return DeregistrationRequest[].class;
                }
                throw protocolError("A deregistration has no response message.");
            default:
                throw protocolError("Unknown operation " + operation);
        }
    }

    private static void validateHeader(OperationHeader header, Operation operation) {
        if (header == null || header.upv == null || header.op == null) {
            throw protocolError("UAF message header is incomplete.");
        }
        if (header.op != operation) {
            throw protocolError("UAF operation " + header.op + " where " + operation + " is expected.");
        }
        if (header.appID != null && header.appID.length() > MAX_APPID_LENGTH) {
            throw protocolError("appID is too long.");
        }
        if (header.serverData != null && (header.serverData.length() == 0
                || header.serverData.length() > MAX_SERVERDATA_LENGTH)) {
            throw protocolError("serverData has an invalid length.");
        }
        if (header.exts != null) {
            for (com.qualevik.fido.client.sdk.model.Extension ext : header.exts) {
                if (ext == null || ext.id == null || ext.id.length() == 0) {
                    throw protocolError("Invalid extension in the header.");
                }
            }
        }
    }

    private static void validateBody(UafProtocolMessageBase m, OpDirection direction, boolean allowOneShot) {
        if (m instanceof UafRequestWithPolicy) {
            UafRequestWithPolicy r = (UafRequestWithPolicy) m;
            validateChallenge(r.challenge, allowOneShot);
            if (r instanceof RegistrationRequest) {
                String username = ((RegistrationRequest) r).username;
                if (username == null || username.length() == 0 || username.length() > MAX_USERNAME_LENGTH) {
                    throw protocolError("Invalid username in the registration request.");
                }
            }
            validatePolicy(r.policy);
        } else if (m instanceof DeregistrationRequest) {
            DeregistrationRequest d = (DeregistrationRequest) m;
            if (d.authenticators == null || d.authenticators.length == 0) {
                throw protocolError("Deregistration request without authenticators.");
            }
            for (com.qualevik.fido.client.sdk.model.DeregisterAuthenticator a : d.authenticators) {
                if (a == null || a.aaid == null) {
                    throw protocolError("Deregistration entry without AAID.");
                }
            }
        } else if (m instanceof RegistrationResponse) {
            RegistrationResponse r = (RegistrationResponse) m;
            if (r.fcParams == null || r.assertions == null || r.assertions.length == 0) {
                throw protocolError("Registration response without fcParams or assertions.");
            }
        } else if (m instanceof AuthenticationResponse) {
            AuthenticationResponse r = (AuthenticationResponse) m;
            if (r.fcParams == null || r.assertions == null || r.assertions.length == 0) {
                throw protocolError("Authentication response without fcParams or assertions.");
            }
        }
    }

    private static void validateChallenge(String challenge, boolean allowOneShot) {
        if (challenge == null || challenge.length() == 0) {
            if (allowOneShot) {
                return;
            }
            throw protocolError("Request without challenge.");
        }
        byte[] bytes;
        try {
            bytes = decodeBase64URL(challenge);
        } catch (IllegalArgumentException e) {
            throw protocolError("Challenge is not base64url.");
        }
        if (bytes.length < MIN_CHALLENGE_BYTES || bytes.length > MAX_CHALLENGE_BYTES) {
            throw protocolError("Challenge has an invalid length.");
        }
    }

    private static void validatePolicy(Policy policy) {
        if (policy == null || policy.accepted == null || policy.accepted.length == 0) {
            throw protocolError("Policy without accepted authenticators.");
        }
        for (MatchCriteria[] set : policy.accepted) {
            if (set == null || set.length == 0) {
                throw protocolError("Empty set of accepted authenticators in the policy.");
            }
            for (MatchCriteria c : set) {
                if (c == null) {
                    throw protocolError("Null match criteria in the policy.");
                }
                if (c.aaid != null && (c.vendorID != null || c.attachmentHint != null)) {
                    throw protocolError("Match criteria with AAID and vendorID or attachmentHint.");
                }
            }
        }
        if (policy.disallowed != null) {
            for (MatchCriteria c : policy.disallowed) {
                if (c == null) {
                    throw protocolError("Null disallowed criteria in the policy.");
                }
            }
        }
    }

    /** Parses and validates a policy given as JSON. */
    public static Policy validateUafPolicy(String policyJson) {
        Policy policy;
        try {
            policy = new Gson().fromJson(policyJson, Policy.class);
        } catch (RuntimeException e) {
            throw protocolError("Policy is not valid JSON: " + e.getMessage());
        }
        validatePolicy(policy);
        return policy;
    }

    private static boolean isSupported(Version v) {
        for (Version s : SUPPORTED_VERSIONS) {
            if (s.equals(v)) {
                return true;
            }
        }
        return false;
    }

    /** Index of the message with the highest protocol version this client supports. */
    public static int getMostPreferredMessageIndex(UafProtocolMessageBase[] messages) {
        for (Version preferred : SUPPORTED_VERSIONS) {
            for (int i = 0; i < messages.length; i++) {
                if (messages[i].header != null && preferred.equals(messages[i].header.upv)) {
                    return i;
                }
            }
        }
        throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
    }

    /**
     * A one-shot request is built on the device and has no server challenge: it gets a fresh random one.
     */
    public static void processOneShotMessage(UafRequestWithPolicy request) {
        if (request.challenge == null || request.challenge.length() == 0) {
            byte[] challenge = new byte[ONE_SHOT_CHALLENGE_BYTES];
            new SecureRandom().nextBytes(challenge);
            request.challenge = encodeBase64URLSafeString(challenge);
        }
    }

    // ---- authenticator choices ----

    /** Checks that a chosen set of authenticators is one of the allowed sets (same AAIDs). */
    public static void validateAuthenticatorSet(Authenticator[] chosen, Authenticator[][] allowed) {
        if (chosen == null || allowed == null) {
            throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
        }
        for (Authenticator[] set : allowed) {
            if (sameAaids(chosen, set)) {
                return;
            }
        }
        Logger.error("The chosen authenticators are not one of the allowed sets.");
        throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
    }

    /** Checks each chosen set against the allowed sets. */
    public static void validateAuthenticatorSets(Authenticator[][] chosen, Authenticator[][] allowed) {
        if (chosen == null || chosen.length == 0) {
            throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
        }
        for (Authenticator[] set : chosen) {
            validateAuthenticatorSet(set, allowed);
        }
    }

    private static boolean sameAaids(Authenticator[] a, Authenticator[] b) {
        if (b == null || a.length != b.length) {
            return false;
        }
        Set<String> left = new HashSet<>();
        for (Authenticator x : a) {
            left.add(x.getAaid());
        }
        for (Authenticator y : b) {
            if (!left.contains(y.getAaid())) {
                return false;
            }
        }
        return true;
    }

    private static UafProcessingException protocolError(String message) {
        Logger.error(message);
        return new UafProcessingException(Error.PROTOCOL_ERROR);
    }
}
