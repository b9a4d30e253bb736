/*
 * Encodes UAF registration data as TLV bytes for authenticators held by SdkAuthenticatorHolder.
 * buildKeyRegistrationData wraps a body of AAID, assertion info, final challenge hash, key ID,
 * counters, public key and any stored extension bytes in a TAG_UAFV1_KRD element. buildAssertion
 * takes client data and a signature, adds surrogate or full basic attestation, wraps them in a
 * TAG_UAFV1_REG_ASSERTION element and base64url-encodes the result. Each element is written as
 * tag, then length, then value through TlvEncoder. Building key registration data also increments
 * and saves the authenticator's counters.
 */
package com.qualevik.fido.client.sdk.reg;

import app.extensions.SdkHolder;
import app.keystore.CounterRecord;
import app.keystore.CounterStore;
import app.sdk.SdkState;
import app.security.util.CryptoUtils;
import app.uaf.embedded.SdkAuthenticatorHolder;
import com.qualevik.fido.client.sdk.tlv.TlvEncoder;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import logging.Logger2;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

public class UafRegistrationAssertions {

	/**
	 * clientData is copied in as is, ahead of the attestation element; a null certificates array
	 * selects surrogate attestation.
	 */
	public static AuthenticatorRegistrationAssertion buildAssertion(byte[] clientData, byte[] signature, byte[][] certificates, Extension[] extensions) throws Exception {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		
		// TAG_UAFV1_REG_ASSERTION
		output.write(TlvEncoder.encode(TlvTag.TAG_UAFV1_REG_ASSERTION.value));
		byte[] authenticatorAssertion = buildAttestation(clientData, signature, certificates);
		output.write(TlvEncoder.encode(authenticatorAssertion.length));
		output.write(authenticatorAssertion);
		
		AuthenticatorRegistrationAssertion assertion = new AuthenticatorRegistrationAssertion();
		assertion.assertion = UafMessageUtils.encodeBase64URLSafeString(output.toByteArray());
		assertion.assertionScheme = "UAFV1TLV";
		assertion.exts = extensions;

		return assertion;
	}

	/**
	 * Reads the stored counters for this AAID, or starts a new record, adds one to both and saves
	 * them before returning, so each call uses up one counter step even if later encoding fails.
	 * Layout: usage counter in bytes 0–3, sign counter in bytes 4–7.
	 */
	private static byte[] buildCounters(SdkAuthenticatorHolder authenticator) {
		byte[] tag = new byte[8];

		CounterStore settings = SdkState.getInstance().getSettings();
		CounterRecord record = settings.getRecord(authenticator.getAuthenticator().getAaid());
		boolean newRecord = record == null;
		if (newRecord) {
			record = new CounterRecord();
			record.setAaid(authenticator.getAuthenticator().getAaid());
		}
		// Plain int arithmetic, so a counter at Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
		int signCounter = record.getSignCounter() + 1;
		int usageCounter = record.getUsageCounter() + 1;

		System.arraycopy(TlvEncoder.encodeInt(usageCounter), 0, tag, 0, 4);
		System.arraycopy(TlvEncoder.encodeInt(signCounter), 0, tag, 4, 4);

		record.setSignCounter(signCounter);
		record.setUsageCounter(usageCounter);
		// Insert or update depends on whether a record existed when it was read.
		if (newRecord) {
			settings.insertRecord(record);
		} else {
			settings.updateRecord(record);
		}

		return tag;
	}

	private static byte[] hashChallenge(SdkAuthenticatorHolder authenticator, String challenge) throws Exception {
		// The authenticator's algorithm is passed with the bytes to CryptoUtils.sha256; getBytes
		// uses the platform default charset.
		return CryptoUtils.sha256(authenticator.getAuthenticator().getAuthenticationAlgorithm(), challenge.getBytes());
	}

	/**
	 * Only X.509 encoding is accepted, for EC and RSA key types; other pairs throw
	 * RuntimeException. EC keys are returned as the SDK authenticator gives them, while RSA keys
	 * are converted from X.509 form into a DER RSAPublicKey.
	 */
	private static byte[] encodePublicKey(SdkAuthenticatorHolder authenticator, String keyId, String appId) throws Exception {
		byte[] encodedPublicKey;
		switch (authenticator.getSdkAuthenticator().getPublicKeyType()) {
		case "EC": {
			switch (authenticator.getSdkAuthenticator().getPublicKeyEncoding()) {
				case "X.509":
					encodedPublicKey = authenticator.getSdkAuthenticator().getPublicKey(keyId, appId);
					break;
				default:
					throw new RuntimeException("Unexpected internal authenticator public key encoding: "
							+ authenticator.getSdkAuthenticator().getPublicKeyEncoding());
			}
			break;
		}
		case "RSA": {
			switch (authenticator.getSdkAuthenticator().getPublicKeyEncoding()) {
				case "X.509":
					byte[] x509Encoded = authenticator.getSdkAuthenticator().getPublicKey(keyId, appId);

					X509EncodedKeySpec spec = new X509EncodedKeySpec(x509Encoded);
					RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);

					// Re-encodes as a PKCS#1 RSAPublicKey of modulus and public exponent with
					// Bouncy Castle, dropping the X.509 algorithm wrapper.
					org.bouncycastle.asn1.pkcs.RSAPublicKey rsaPublicKeyDer = new org.bouncycastle.asn1.pkcs.RSAPublicKey(
							publicKey.getModulus(),
							publicKey.getPublicExponent());
					encodedPublicKey = rsaPublicKeyDer.getEncoded("DER");
					break;
				default:
					throw new RuntimeException("Unexpected internal authenticator public key encoding: "
							+ authenticator.getSdkAuthenticator().getPublicKeyEncoding());
			}
			break;
		}
		default:
			throw new RuntimeException("Unexpected internal authenticator public key type: "
					+ authenticator.getSdkAuthenticator().getPublicKeyType());
		}
		return encodedPublicKey;
	}

	/**
	 * Each call updates the stored counters through buildCounters.
	 */
	public static byte[] buildKeyRegistrationData(SdkAuthenticatorHolder authenticator, String challenge, String keyId, String appId) throws Exception {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		
		// TAG_UAFV1_KRD
		output.write(TlvEncoder.encode(TlvTag.TAG_UAFV1_KRD.value));
		byte[] keyRegistrationBody = buildKeyRegistrationBody(authenticator, challenge, keyId, appId);
		output.write(TlvEncoder.encode(keyRegistrationBody.length));
		output.write(keyRegistrationBody);
		
		return output.toByteArray();
	}

	/**
	 * Surrogate attestation holds only the signature element, with no certificates.
	 */
	private static byte[] buildSurrogateAttestation(byte[] signature) throws Exception {
		Logger2.info("Surrogate basic attestation");
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		
		// TAG_SIGNATURE
		output.write(TlvEncoder.encode(TlvTag.TAG_SIGNATURE.value));
		output.write(TlvEncoder.encode(signature.length));
		output.write(signature);
		
		return output.toByteArray();
	}

	private static byte[] buildAttestation(byte[] clientData, byte[] signature, byte[][] certificates) throws Exception {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		output.write(clientData);
		
		byte[] attestation;
		
		// An empty but non-null certificates array still picks full attestation, producing a
		// signature and no certificate elements.
		if (certificates == null) {
			// TAG_ATTESTATION_BASIC_SURROGATE
			output.write(TlvEncoder.encode(TlvTag.TAG_ATTESTATION_BASIC_SURROGATE.value));
			attestation = buildSurrogateAttestation(signature);
		} else {
			// TAG_ATTESTATION_BASIC_FULL
			output.write(TlvEncoder.encode(TlvTag.TAG_ATTESTATION_BASIC_FULL.value));
			attestation = buildFullAttestation(signature, certificates);
		}

		// The attestation tag is written in the branch above, so tag, length and value stay in
		// order.
		output.write(TlvEncoder.encode(attestation.length));
		output.write(attestation);
		
		return output.toByteArray();
	}

	private static byte[] buildFullAttestation(byte[] signature, byte[][] certificates) throws Exception {
		Logger2.info("Full basic attestation");
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		
		// TAG_SIGNATURE
		output.write(TlvEncoder.encode(TlvTag.TAG_SIGNATURE.value));
		output.write(TlvEncoder.encode(signature.length));
		output.write(signature);
		
		// One TAG_ATTESTATION_CERT element per certificate, in array order.
		for (byte[] cert : certificates) {
			// TAG_ATTESTATION_CERT
			output.write(TlvEncoder.encode(TlvTag.TAG_ATTESTATION_CERT.value));
			output.write(TlvEncoder.encode(cert.length));
			output.write(cert);
		}
		
		return output.toByteArray();
	}
	
	/**
	 * Fixed 7-byte layout: bytes 0–1 version code, byte 2 set to 1, bytes 3–4 authentication
	 * algorithm, bytes 5–6 public key format; each 2-byte field takes the first two bytes of
	 * TlvEncoder.encode on its value.
	 */
	private static byte[] buildAssertionInfo(SdkAuthenticatorHolder authenticator) {
		byte[] assertionInfo = new byte[7];

		System.arraycopy(TlvEncoder.encode(authenticator.getSdkAuthenticator().getVersionCode()), 0, assertionInfo, 0,
				2);
		assertionInfo[2] = 1;
		System.arraycopy(TlvEncoder.encode(authenticator.getAuthenticator().getAuthenticationAlgorithm()), 0,
				assertionInfo, 3, 2);
		System.arraycopy(TlvEncoder.encode(getPublicKeyFormat(authenticator)), 0, assertionInfo, 5, 2);

		return assertionInfo;
	}

	private static byte[] buildKeyRegistrationBody(SdkAuthenticatorHolder authenticator, String challenge, String keyId, String appId) throws Exception {
		ByteArrayOutputStream keyRegistrationData = new ByteArrayOutputStream();
		
		// TAG_AAID
		keyRegistrationData.write(TlvEncoder.encode(TlvTag.TAG_AAID.value));
		// AAID and key ID strings are turned into bytes with String.getBytes, which uses the
		// platform default charset.
		byte[] aaid = authenticator.getAuthenticator().getAaid().getBytes();
		keyRegistrationData.write(TlvEncoder.encode(aaid.length));
		keyRegistrationData.write(aaid);
		
		// TAG_ASSERTION_INFO
		keyRegistrationData.write(TlvEncoder.encode(TlvTag.TAG_ASSERTION_INFO.value));
		byte[] assertionInfo = buildAssertionInfo(authenticator);
		keyRegistrationData.write(TlvEncoder.encode(assertionInfo.length));
		keyRegistrationData.write(assertionInfo);
		
		// TAG_FINAL_CHALLENGE_HASH
		keyRegistrationData.write(TlvEncoder.encode(TlvTag.TAG_FINAL_CHALLENGE_HASH.value));
		byte[] finalChallengeHash = hashChallenge(authenticator, challenge);
		keyRegistrationData.write(TlvEncoder.encode(finalChallengeHash.length));
		keyRegistrationData.write(finalChallengeHash);
		
		// TAG_KEYID
		keyRegistrationData.write(TlvEncoder.encode(TlvTag.TAG_KEYID.value));
		byte[] kid = keyId.getBytes();
		keyRegistrationData.write(TlvEncoder.encode(kid.length));
		keyRegistrationData.write(kid);
		
		// TAG_COUNTERS
		keyRegistrationData.write(TlvEncoder.encode(TlvTag.TAG_COUNTERS.value));
		byte[] counters = buildCounters(authenticator);
		keyRegistrationData.write(TlvEncoder.encode(counters.length));
		keyRegistrationData.write(counters);
		
		// TAG_PUB_KEY
		keyRegistrationData.write(TlvEncoder.encode(TlvTag.TAG_PUB_KEY.value));
		byte[] publicKey = encodePublicKey(authenticator, keyId, appId);
		keyRegistrationData.write(TlvEncoder.encode(publicKey.length));
		keyRegistrationData.write(publicKey);

		// Stored extension bytes for this authenticator are appended raw after the public key
		// element, with no tag or length added here; null appends nothing.
		byte[] extensionData = SdkHolder.getStore().getAuthenticatorKey(authenticator.getAuthenticator());
		if (extensionData != null) {
			keyRegistrationData.write(extensionData);
		}

		return keyRegistrationData.toByteArray();
	}

	/**
	 * Accepts the same type and encoding pairs as encodePublicKey: EC with X.509 gives 257, RSA
	 * with X.509 gives 259, and anything else throws RuntimeException.
	 */
	private static short getPublicKeyFormat(SdkAuthenticatorHolder authenticator) {
		short publicKeyFormat;
		switch (authenticator.getSdkAuthenticator().getPublicKeyType()) {
		case "EC":
		{
			switch (authenticator.getSdkAuthenticator().getPublicKeyEncoding()) {
				case "X.509":
					publicKeyFormat = 257;
					break;
				default:
					throw new RuntimeException("Unexpected internal authenticator public key encoding: "
							+ authenticator.getSdkAuthenticator().getPublicKeyEncoding());
			}
			break;
		}
		case "RSA":
		{
			switch (authenticator.getSdkAuthenticator().getPublicKeyEncoding()) {
				case "X.509":
					publicKeyFormat = 259;
					break;
				default:
					throw new RuntimeException("Unexpected internal authenticator public key encoding: "
							+ authenticator.getSdkAuthenticator().getPublicKeyEncoding());
			}
			break;
		}
		default:
			throw new RuntimeException("Unexpected internal authenticator public key type: "
					+ authenticator.getSdkAuthenticator().getPublicKeyType());
		}
		return publicKeyFormat;
	}

}
