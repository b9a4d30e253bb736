/*
 * Manages asymmetric key pairs for signing and encryption. On API M and above each pair is kept in
 * the Android KeyStore; below it, the pair is kept as two app-private files encrypted with the
 * injected SymmetricCipher and wrapping key. The constructor fixes the algorithm, the RSA key size
 * or EC curve, and the type label from a property bundle, and createKey then picks the backend by
 * API level. hasKey, loadPrivateKey and getPublicKey2 check the encrypted files first and fall
 * back to the Android KeyStore, so a file key shadows a KeyStore entry with the same name.
 * Signature and cipher names follow the configured algorithm field, not the type of the stored
 * key.
 */
package keystore;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import com.qualevik.sdk.crypto.CryptoInitializer;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.strategy.DeviceCapabilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;

import com.qualevik.sdk.crypto.SymmetricCipher;

public class LocalKeyStore implements SecureKeyStore {

  protected Context context;
  /**
   * These are the defaults kept when the bundle is null; configure changes only the fields of the
   * chosen algorithm, so keySize stays 2048 when EC is chosen.
   */
  protected String algorithm = "RSA";
  protected int keySize = 2048;
  protected String curve = "secp256r1";
  /**
   * May be null; then storeKeyPair writes nothing and every load from storage returns null.
   */
  protected SymmetricCipher cipher;
  protected SecretKey wrappingKey;
  /**
   * Label returned by getType, replaced only when a bundle is given.
   */
  private String keystoreType = "Software";

  public LocalKeyStore(Context context, SymmetricCipher cipher,
      SecretKey wrappingKey, Bundle keystorePropertyBundle)
      throws NoSuchAlgorithmException {

    this.context = context;
    this.cipher = cipher;
    this.wrappingKey = wrappingKey;

    // With a null bundle the RSA/2048 defaults stay and no algorithm check runs.
    if (keystorePropertyBundle != null) {
      configure(keystorePropertyBundle.getString("key.property.algorithm", "RSA"),
          keystorePropertyBundle.getInt("key.property.size", 2048),
          keystorePropertyBundle.getString("key.property.curve", "secp256r1"));

      keystoreType = keystorePropertyBundle.getString("keystore.property.type", "Software");
    }
  }

  /**
   * Accepts only the KeyProperties RSA and EC names. For RSA the curve argument is ignored, and
   * for EC the size is: ("EC", 4096, "secp384r1") sets algorithm EC and curve secp384r1 and leaves
   * keySize as it was. Any other name throws, and the exception leaves the constructor.
   */
  private void configure(String algorithm, int keySize, String curve) throws NoSuchAlgorithmException {

    if (KeyProperties.KEY_ALGORITHM_RSA.equals(algorithm)) {
      this.algorithm = algorithm;
      this.keySize = keySize;

    } else if (KeyProperties.KEY_ALGORITHM_EC.equals(algorithm)) {
      this.algorithm = algorithm;
      this.curve = curve;

    } else {
      throw new NoSuchAlgorithmException("Algorithm not supported: " + algorithm);
    }
  }

  /**
   * Writes the public key as its X.509 encoding to "<keyname>.public" and the private key as
   * PKCS#8 to "<keyname>.private", each passed through cipher.encryptStream under wrappingKey; the
   * two storage loaders read these files back with the matching specs.
   */
  private void storeKeyPair(KeyPair keyPair, String keyname) throws Exception {

    // Without a cipher nothing is written, so the generated pair is not kept anywhere.
    if (cipher == null) {
      return;
    }

    PrivateKey privateKey = keyPair.getPrivate();
    PublicKey publicKey   = keyPair.getPublic();

    X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKey.getEncoded());
    FileOutputStream fileOutputStream = openKeyOutputFile(keyname, "public");

    cipher.encryptStream(new ByteArrayInputStream(x509EncodedKeySpec.getEncoded()),
        fileOutputStream, wrappingKey);

    PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKey.getEncoded());
    fileOutputStream = openKeyOutputFile(keyname, "private");

    cipher.encryptStream(new ByteArrayInputStream(pkcs8KeySpec.getEncoded()),
        fileOutputStream, wrappingKey);
  }

  /**
   * Changes the process-wide default Locale, which is why createKey restores the previous value in
   * its finally block.
   */
  private void setLocale(Locale locale) {
    Locale.setDefault(locale);
  }

  /**
   * Prefers the decrypted file key and queries the Android KeyStore only when that is absent or
   * unreadable; a missing alias gives null from getKey, while other errors such as an IOException
   * from load reach the caller.
   */
  private PrivateKey loadPrivateKey(String keyname) throws Exception {

    PrivateKey privateKey = loadPrivateKeyFromStorage(keyname);
    if (privateKey != null) {
      return privateKey;
    }

    try {
      KeyStore keystore = KeyStore.getInstance("AndroidKeyStore");
      // The Android KeyStore must be loaded with a null parameter before any lookup.
      keystore.load(null);

      return (PrivateKey) keystore.getKey(keyname, null);
    } catch(NoSuchAlgorithmException | KeyStoreException e) {
      return null;
    }
  }

  /**
   * Decrypts "<keyname>.private" and wraps the raw bytes as an AES key without checking their
   * length or format. It is used only by hasKey, so any private file that decrypts counts as a
   * key. Every failure, including a missing file, gives null.
   */
  private SecretKey loadSecretKey(String keyname) {

    if (keyname == null || cipher == null) {
      return null;
    }

    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();

      FileInputStream fileInputStream = openKeyFile(keyname, "private");

      cipher.decryptStream(fileInputStream, out, wrappingKey);

      byte[] data = out.toByteArray();
      if (data == null) {
        return null;
      }
      return new SecretKeySpec(data, "AES");
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public String getKeyData(final String alias) throws Exception {

    // Below API N no certificate data is returned at all.
    if (!DeviceCapabilities.isAtLeastN()) {
      return null;
    }

    /*
    This method gets the certificate chain for the key from the system KeyStore.  It obtains the
    cert chain, converts the raw binary DER cert to base64 and returns a String containing a JSON
    array with the base64 encoded certificate chain.
     */

    KeyStore keystore = KeyStore.getInstance("AndroidKeyStore");
    keystore.load(null);
    // Null when the alias is absent or is not a key pair entry.
    Certificate[] certificates = keystore.getCertificateChain(alias);
    if (certificates != null) {
      String keyData[] = new String[certificates.length];
      int i = 0;

      for (Certificate cert: certificates) {
        // Get the first certificate in the chain and see if it has the key attestation extension.
        if (i == 0) {
          // A leaf without the extension drops the whole chain, even when later certificates
          // exist.
          if (((X509Certificate) cert).getExtensionValue("1.3.6.1.4.1.11129.2.1.17") == null) {
            return null;
          }
        }
        byte[] raw = cert.getEncoded();
        // Base64.DEFAULT inserts line breaks, so elements may contain newlines. A
        // three-certificate chain yields a three-element JSON array in leaf-first order.
        keyData[i++] = new String(Base64.encode(raw, Base64.DEFAULT));
      }
      JSONArray json = new JSONArray(keyData);
      return json.toString();
    }
    return null;
  }

  /**
   * Checks in order a decryptable private-key file, the same file read as an AES key, and the
   * Android KeyStore alias; the first hit returns true.
   */
  @Override
  public boolean hasKey(String keyname) throws Exception {

    if (loadPrivateKeyFromStorage(keyname) != null) {
      return true;
    }
    if (loadSecretKey(keyname) != null) {
      return true;
    }

    try {
      KeyStore keystore = KeyStore.getInstance("AndroidKeyStore");
      keystore.load(null);

      return keystore.containsAlias(keyname);
    } catch(NoSuchAlgorithmException | KeyStoreException e) {
      return false;
    }
  }

  @Override
  @TargetApi(Build.VERSION_CODES.M)
  public void createKey(String keyname, Bundle bundle) throws Exception {

    // An existing key from any source that hasKey checks is left untouched, and the bundle is
    // ignored.
    if (hasKey(keyname)) {
      return;
    }

    boolean authenticationRequired = false;
    boolean invalidateOnBiometricEnroll = false;
    boolean useCryptoObject = false;

    // All three flags stay false when the bundle is null.
    if (bundle != null) {
      authenticationRequired = bundle.getBoolean("key.property.authentication.required", false);
    }
    if (bundle != null) {
      invalidateOnBiometricEnroll = bundle.getBoolean("key.property.biometric.enroll.invalidate", false);
    }
    if (bundle != null) {
      useCryptoObject = bundle.getBoolean("key.property.use.crypto.object", false);
    }

    Log.d("DAON", "Keystore: Algorithm: " + algorithm + ", Auth: " + authenticationRequired + ", Invalidate on biometric enrol: " +
        invalidateOnBiometricEnroll + ", use crypto object: " + useCryptoObject);
    if (algorithm.equals(KeyProperties.KEY_ALGORITHM_RSA)) {
      Log.d("DAON", "Size: " + keySize);
    } else {
      Log.d("DAON", "Curve: " + curve);
    }

    // From API M the pair is generated inside the Android KeyStore and never written to files;
    // below it the pair is generated in software and persisted through storeKeyPair.
    if (DeviceCapabilities.isAtLeastM()) {
      Log.d("DAON", "Keystore: M");
      Locale oldLocale = null;
      // On API 23 and below, keys are generated under the US locale when an Arabic or Persian locale is active.
      if (Build.VERSION.SDK_INT <= 23) {
        String language = Locale.getDefault().getLanguage();
        if (language.equals(new Locale("ara").getLanguage()) ||
            language.equals(new Locale("ar").getLanguage()) ||
            language.equals(new Locale("fa").getLanguage())) {
          // Kept so the finally block can restore it; null means the locale was not changed.
          oldLocale = Locale.getDefault();
          setLocale(Locale.US);
        }
      }

      try {
        // Any failure from here to generation is logged and swallowed, so createKey returns
        // normally even when no key was made.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(algorithm, "AndroidKeyStore");

        KeyGenParameterSpec.Builder builder;
        if (algorithm.equals(KeyProperties.KEY_ALGORITHM_EC)) {
          builder = new KeyGenParameterSpec.Builder(
              keyname, KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_DECRYPT)
              .setAlgorithmParameterSpec(new ECGenParameterSpec(curve))
              .setDigests(KeyProperties.DIGEST_SHA256)
              .setUserAuthenticationRequired(authenticationRequired);
          // When authentication is required, leaving out the validity window ties authentication
          // to each use; otherwise one authentication unlocks the key for 300 seconds.
          if (!useCryptoObject) {
            builder.setUserAuthenticationValidityDurationSeconds(300);
          }
          if (DeviceCapabilities.isAtLeastN()) {
            Log.d("DAON", "Set invalidated by biometric enrolment: " + invalidateOnBiometricEnroll);
            builder.setInvalidatedByBiometricEnrollment(invalidateOnBiometricEnroll);
          }

        } else {
          // RSA keys get the 300-second window regardless of useCryptoObject, and
          // biometric-enrolment invalidation is not set on this path.
          builder = new KeyGenParameterSpec.Builder(keyname,
              KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_DECRYPT)
              .setDigests(KeyProperties.DIGEST_SHA256)
              .setKeySize(keySize).setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
              .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
              .setUserAuthenticationRequired(authenticationRequired)
              .setUserAuthenticationValidityDurationSeconds(300);
        }

        // An attestation challenge is only applied on N and above when key attestation is supported.
        if (DeviceCapabilities.isAtLeastN() && CryptoInitializer.getInstance().isKeyAttested()) {
          Log.d("DAON", "Keystore: N and above and key attestation supported");
          // The challenge comes only from the bundle; without one no attestation is requested,
          // even where it is supported.
          byte[] attestationChallenge = bundle != null ? bundle.getByteArray("key.property.attestation.challenge") : null;

          if (attestationChallenge != null) {
            Log.d("DAON", "Keystore: N with attestation");
            builder.setAttestationChallenge(attestationChallenge);
          }

        }
        keyPairGenerator.initialize(builder.build());
        // The returned pair is not kept; the key is later reached through the Android KeyStore
        // alias keyname.
        keyPairGenerator.generateKeyPair();
      } catch(Exception e) {
        Log.d("DAON", "Keystore: Exception: " + e.getLocalizedMessage());
      } finally {
        // Runs after success and after the swallowed exception alike, so a changed locale is put
        // back.
        if (oldLocale != null) {
          setLocale(oldLocale);
        }
      }
    } else {
      Log.d("DAON", "Keystore: None");
      // Unlike the API M branch, exceptions on this path are not caught and reach the caller.
      KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(algorithm);
      if (algorithm.equals(KeyProperties.KEY_ALGORITHM_EC)) {
        keyPairGenerator.initialize(new ECGenParameterSpec(curve));
      } else {
        keyPairGenerator.initialize(keySize);
      }
      KeyPair keyPair = keyPairGenerator.generateKeyPair();
      storeKeyPair(keyPair, keyname);
    }
  }

  /**
   * Reads "<keyname>.public" first, then the certificate stored with the Android KeyStore entry; a
   * missing alias or a caught KeyStore error gives null.
   */
  @Override
  public PublicKey getPublicKey2(String keyname) throws Exception {

    PublicKey publicKey = loadPublicKeyFromStorage(keyname);
    if (publicKey != null) {
      return publicKey;
    }

    try {
      KeyStore keystore = KeyStore.getInstance("AndroidKeyStore");
      keystore.load(null);

      Certificate cert = keystore.getCertificate(keyname);
      if (cert != null) {
        return cert.getPublicKey();
      }
    } catch(NoSuchAlgorithmException | KeyStoreException e) {
    }

    return null;
  }

  @Override
  public byte[] sign2(String keyname, byte[] data) throws Exception {

    // The digest comes from the algorithm field, so a stored key whose type differs from that
    // field makes initSign throw.
    PrivateKey privateKey = loadPrivateKey(keyname);
    if (privateKey == null) {
      return null;
    }

    Signature signature = Signature.getInstance(getSignatureAlgorithm());
    signature.initSign(privateKey, new SecureRandom());
    signature.update(data);

    return signature.sign();
  }

  /**
   * Returns the Signature after initSign and leaves update and sign to the caller, unlike sign2.
   */
  @Override
  public Signature getSignature(String keyname) throws Exception {

    PrivateKey privateKey = loadPrivateKey(keyname);
    if (privateKey == null) {
      return null;
    }

    Signature signature = Signature.getInstance(getSignatureAlgorithm());
    signature.initSign(privateKey, new SecureRandom());

    return signature;
  }

  @Override
  public byte[] decryptWithKey(String keyname, byte[] data) throws Exception {

    PrivateKey privateKey = loadPrivateKey(keyname);
    if (privateKey == null) {
      return null;
    }

    // When the algorithm field is RSA the transformation is RSA/ECB/PKCS1Padding, matching the
    // encryption padding set in createKey.
    Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_RSA.equals(algorithm) ?
        KeyProperties.KEY_ALGORITHM_RSA + "/ECB/PKCS1Padding" : "DES");

    cipher.init(Cipher.DECRYPT_MODE, privateKey);

    return cipher.doFinal(data);
  }

  @Override
  public String getType() {
    return keystoreType;
  }

  @Override
  public boolean deleteKey(String keyname) throws Exception {

    // File-backed keys are deleted as a pair. When "<keyname>.private" is removed, the result is
    // whether "<keyname>.public" was removed too, and the Android KeyStore is not touched.
    if (context.deleteFile(keyname + ".private")) {
      return context.deleteFile(keyname + ".public");
    }

    try {
      KeyStore keystore = KeyStore.getInstance("AndroidKeyStore");
      keystore.load(null);
      keystore.deleteEntry(keyname);
      return true;
    } catch(NoSuchAlgorithmException | KeyStoreException e) {
      return false;
    }
  }

  @Override
  public byte[] encryptWithKey(String keyname, byte[] data) throws Exception {

    // Uses the public half, found in the same file-then-KeyStore order as getPublicKey2.
    PublicKey privateKey = getPublicKey2(keyname);
    if (privateKey == null) {
      return null;
    }

    Cipher cipher = Cipher.getInstance("RSA".equals(algorithm) ?
        KeyProperties.KEY_ALGORITHM_RSA + "/ECB/PKCS1Padding" : "DES");

    cipher.init(Cipher.ENCRYPT_MODE, privateKey);

    return cipher.doFinal(data);
  }

  /**
   * Both stream helpers name the file keyname + "." + extension in the app's private files
   * directory; subclasses can override them to change where key files live.
   */
  protected FileInputStream openKeyFile(String keyname, String extension) throws Exception {

    return context.openFileInput(keyname + "." + extension);
  }

  public String getSignatureAlgorithm() {

    // Depends only on the algorithm field: EC gives SHA256withECDSA and anything else gives
    // SHA256withRSA.
    return KeyProperties.KEY_ALGORITHM_EC.equals(algorithm) ? "SHA256withECDSA" : "SHA256withRSA";
  }

  /**
   * Decrypts "<keyname>.private" with the wrapping key and parses it as PKCS#8 with a KeyFactory
   * for the algorithm field. An EC file read while the field is RSA fails, and every failure,
   * including a missing file, is reported as null.
   */
  protected PrivateKey loadPrivateKeyFromStorage(String keyname) {

    if (keyname == null || cipher == null) {
      return null;
    }

    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();

      FileInputStream fileInputStream = openKeyFile(keyname, "private");

      cipher.decryptStream(fileInputStream, out, wrappingKey);

      byte[] data = out.toByteArray();
      if (data == null) {
        return null;
      }
      KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
      PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(data);

      return keyFactory.generatePrivate(pkcs8KeySpec);
    } catch (Exception e) {
      return null;
    }
  }

  protected FileOutputStream openKeyOutputFile(String keyname, String extension) throws Exception {

    // MODE_PRIVATE replaces an existing file, so storing the same name again overwrites both key
    // files.
    return context.openFileOutput(keyname + "." + extension, Context.MODE_PRIVATE);
  }

  /**
   * Mirrors loadPrivateKeyFromStorage for "<keyname>.public", parsed as X.509.
   */
  protected PublicKey loadPublicKeyFromStorage(String keyname) {

    if (keyname == null || cipher == null) {
      return null;
    }

    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();

      FileInputStream fileInputStream = openKeyFile(keyname, "public");

      cipher.decryptStream(fileInputStream, out, wrappingKey);

      byte[] data = out.toByteArray();
      if (data == null) {
        return null;
      }
      KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
      X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(data);

      return keyFactory.generatePublic(x509KeySpec);
    } catch (Exception e) {
      return null;
    }
  }
}
