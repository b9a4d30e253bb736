package bankserver;

// Stand-in for the bank's wallet server (https://wallet.example/): its keys and the crypto of the
// response envelope, as the app reads it (ResponseParser, RSAHelper, AESUtils, SignUtils):
//   data  = Base64(AES/CBC/PKCS5Padding(key = 16 random characters, IV "MIIBIjANBgkqhkiG", UTF-8 JSON))
//   token = Base64(RSA/ECB/PKCS1Padding(app public key of the device, key characters))
//   sign  = Base64(SHA256withRSA(server private key, SHA-256(UTF-8 JSON)))

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class BankCrypto {

    static final String AES_IV = "MIIBIjANBgkqhkiG";
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** Server key pair: signs every encrypted answer; its public part is the serverPubKey sent to the app. */
    private final KeyPair serverKeys;
    /** Key pair of the PIN/password end-to-end encryption (security/getEncryptParam). */
    private final KeyPair e2eeKeys;
    private final SecureRandom random = new SecureRandom();
    /** Private key of the certificate the app downloads (api/sysconfig/certs); set by BankServer from its keystore. */
    java.security.PrivateKey certificateKey;

    BankCrypto() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048, random);
        serverKeys = generator.generateKeyPair();
        e2eeKeys = generator.generateKeyPair();
    }

    /** X.509 (SubjectPublicKeyInfo) Base64, the form RSAHelper.getPublicKey reads. */
    String serverPublicKey() {
        return Base64.getEncoder().encodeToString(serverKeys.getPublic().getEncoded());
    }

    String e2eePublicKey() {
        return Base64.getEncoder().encodeToString(e2eeKeys.getPublic().getEncoded());
    }

    /** Reads an app public key (X.509 Base64, line breaks allowed). */
    static PublicKey parsePublicKey(String base64) throws GeneralSecurityException {
        if (base64 == null || base64.trim().isEmpty()) {
            throw new GeneralSecurityException("empty key");
        }
        byte[] der;
        try {
            der = Base64.getMimeDecoder().decode(base64.trim());
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("key is not Base64", e);
        }
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    int randomInt(int bound) {
        return random.nextInt(bound);
    }

    private String randomAesKey() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        return sb.toString();
    }

    /** Encrypts and signs one answer for the holder of appPublicKey: {data, token, sign}. */
    String[] seal(String json, String appPublicKey) throws GeneralSecurityException {
        String aesKey = randomAesKey();
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8)));
        String data = Base64.getEncoder().encodeToString(aes.doFinal(json.getBytes(StandardCharsets.UTF_8)));

        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, parsePublicKey(appPublicKey));
        String token = Base64.getEncoder().encodeToString(rsa.doFinal(aesKey.getBytes(StandardCharsets.UTF_8)));

        return new String[]{data, token, sign(json)};
    }

    /** SHA256withRSA over the SHA-256 digest of the JSON (SignUtils.verify digests, then verifies). */
    String sign(String json) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(serverKeys.getPrivate());
        signer.update(digest);
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    /** Decrypts one RSA/ECB/PKCS1Padding block made with the E2EE public key. */
    String e2eeDecrypt(String base64) throws GeneralSecurityException {
        byte[] cipherText;
        try {
            cipherText = Base64.getMimeDecoder().decode(base64.trim());
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("block is not Base64", e);
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, e2eeKeys.getPrivate());
        return new String(rsa.doFinal(cipherText), StandardCharsets.UTF_8);
    }

    /**
     * Opens an upload of RegisterModuleApi: token = Base64(RSA/ECB/PKCS1Padding(certificate public key, UTF-8 AES key)),
     * iv = Base64(16 bytes), file = AES/CBC/PKCS5Padding(that key and IV, image bytes).
     */
    byte[] openUpload(String token, String iv, byte[] file) throws GeneralSecurityException {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // the app encrypts for the download's first certificate: the eIDV server's while that stand-in runs (one bank)
            java.security.PrivateKey first = idvserver.IdvServer.certificateKey();
            rsa.init(Cipher.DECRYPT_MODE, first != null ? first : certificateKey);
            byte[] key = rsa.doFinal(Base64.getMimeDecoder().decode(token.trim()));
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Base64.getMimeDecoder().decode(iv.trim())));
            return aes.doFinal(file);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("token or iv is not Base64", e);
        }
    }

    /** Salted SHA-256 of a password. */
    static byte[] passwordHash(byte[] salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(salt);
            md.update(password.getBytes(StandardCharsets.UTF_8));
            return md.digest();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    byte[] newSalt() {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        return salt;
    }
}
