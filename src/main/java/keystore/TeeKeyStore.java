/*
 * Implements the same key store contract by delegating key existence, generation, public key
 * lookup, signing and deletion to the trust command of the ExternalCryptoManager singleton, naming
 * each key only by its string. The constructor requires that manager to be initialised and
 * compatible, then reads logging and algorithm settings from the bundle. Signature objects,
 * encryption and decryption are not offered and throw UnsupportedOperationException, and
 * getKeyData returns no attestation data.
 */
package keystore;

import android.os.Bundle;
import android.util.Log;

import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.exception.CryptoImplementationNotAvailableException;
import com.qualevik.sdk.crypto.external.ExternalCryptoManager;
import com.hypr.crypto.ParamSpec;
import com.hypr.crypto.TrustedCommandException;

import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;

public class TeeKeyStore implements SecureKeyStore {

	/**
	 * Stays EC with curve id 1 unless the bundle changes it.
	 */
	private String algorithm = "EC";
	/**
	 * Read only by logDebug, where it decides whether messages are written.
	 */
	private boolean hardwareBacked;
	private int curveId = 1;

	public TeeKeyStore(Bundle keystorePropertyBundle) throws CryptoImplementationNotAvailableException, NoSuchAlgorithmException {
		// Both checks run before the bundle is read, so an unusable framework makes construction
		// fail with CryptoImplementationNotAvailableException.
		if (!ExternalCryptoManager.getInstance().isInitialized()) {
			throw new CryptoImplementationNotAvailableException("The external crypto Framework has not been initialized.");
		}

		if (!ExternalCryptoManager.getInstance().isCompatible()) {
			throw new CryptoImplementationNotAvailableException("This device is not compatible with the external crypto Framework.");
		}
		readProperties(keystorePropertyBundle);
	}

	/**
	 * Only "secp256r1" maps to an id, which is 1; "secp384r1", for example, throws
	 * NoSuchAlgorithmException.
	 */
	private int toCurveId(String curve) throws NoSuchAlgorithmException {
		switch (curve) {
			case "secp256r1":
				return 1;
			default:
				throw new NoSuchAlgorithmException("Unknown EC curve: " + curve);
		}
	}

	/**
	 * RSA is accepted and leaves curveId as it was. The algorithm field changes only after the
	 * curve check passes, so a bad curve leaves the old algorithm in place.
	 */
	private void setAlgorithm(String algorithmName, String curveName) throws NoSuchAlgorithmException {

		switch (algorithmName) {
			case "RSA":
				break;
			case "EC":
				curveId = toCurveId(curveName);
				break;
			default:
				throw new NoSuchAlgorithmException("Algorithm not supported: " + algorithmName);
		}

		this.algorithm = algorithmName;
	}

	private ParamSpec toParamSpec(String keyname) throws NoSuchAlgorithmException
	{
		throw null;
	}

	private void logDebug(String string) {
		if (hardwareBacked) {
			Log.d(ExternalCryptoManager.LOG_TAG, string);
		}
	}

	@Override
	public boolean hasKey(String keyname) throws Exception {

		logDebug("hasKey: keyname: " + keyname);
		return ExternalCryptoManager.getInstance().getTrustCommand().exists(keyname);
	}

	@Override
	public void createKey(String keyname, Bundle keyPropertyBundle) throws Exception {

		logDebug("createKeyPair: keyname: " + keyname);
		// An existing key is kept and nothing is generated.
		if (hasKey(keyname)) {
			return;
		}

		logDebug("Keystore: Algorithm: " + algorithm);
		if (algorithm.equals("EC")) {
			logDebug("Curve: " + curveId);
		}

		ExternalCryptoManager.getInstance().getTrustCommand().generateKeyPair(toParamSpec(keyname));
	}

	@Override
	public PublicKey getPublicKey2(String keyname) throws Exception {

		logDebug("getPublicKey: keyname: " + keyname);
		try {
			return ExternalCryptoManager.getInstance().getTrustCommand().getPublicKey(toParamSpec(keyname));
		} catch (TrustedCommandException e) {
			logDebug("Failed to get TEE public key: " + e.getMessage());
		}
		return null;
	}

	@Override
	public byte[] sign2(String keyname, byte[] dataToSign) throws Exception {

		logDebug("sign: keyname: " + keyname);
		return ExternalCryptoManager.getInstance().getTrustCommand().sign(toParamSpec(keyname), dataToSign);
	}

	@Override
	public Signature getSignature(String keyname) throws Exception {

		throw new UnsupportedOperationException("The external crypto library does not support the SecureKeyStore.getSignature operation");
	}

	@Override
	public byte[] decryptWithKey(String keyname, byte[] dataToDecrypt) throws Exception {

		throw new UnsupportedOperationException("The external crypto library does not support SecureKeyStore.decrypt operation");
	}

	@Override
	public boolean deleteKey(String keyname) throws Exception {

		logDebug("removeKey: keyname: " + keyname);
		return ExternalCryptoManager.getInstance().getTrustCommand().delete(keyname);
	}

	@Override
	public byte[] encryptWithKey(String keyname, byte[] dataToEncrypt) throws Exception {

		throw new UnsupportedOperationException("The external crypto library does not support the SecureKeyStore.encrypt operation");
	}

	protected void readProperties(Bundle keyPropertyBundle) throws NoSuchAlgorithmException {

		// Logging is on when the manager enables it globally, otherwise when the bundle's
		// LOGGING_KEY flag is true. With a null bundle the EC defaults stay.
		hardwareBacked = ExternalCryptoManager.getInstance().isLoggingEnabled();
		if (keyPropertyBundle != null) {
			if (!hardwareBacked) {
				hardwareBacked = keyPropertyBundle.getBoolean(ExternalCryptoManager.LOGGING_KEY, false);
			}

			setAlgorithm(keyPropertyBundle.getString("key.property.algorithm", "EC"),
					keyPropertyBundle.getString("key.property.curve", "secp256r1"));
		}
	}

	@Override
	public String getKeyData(String alias) throws Exception {
		// No attestation data is provided for keys held by the external crypto framework
		return null;
	}

	@Override
	public String getType() {
		return "TEE";
	}
}
