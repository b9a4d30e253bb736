// Stand-in for the Toyger face engine's sealing (vendor native engine, not in any registry): the result data is sealed
// for the server that issued the scan's security configuration. A fresh AES-256 key encrypts the content (AES/GCM,
// 12-byte IV, 128-bit tag), the key is encrypted with the server's RSA public key ("publicKey" of the security
// configuration, X.509 Base64; RSA/ECB/PKCS1Padding); the sealed data is {"key","iv","data"} (Base64) as one string.
// No key in the configuration (or a broken one): 50004, nothing sealed.
package com.drabelio.zeta.toyger.algorithm;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class ToygerFace {
    /** the engine's code for "no licence key loaded" */
    public static final int CIPHER_NO_LICENSE_KEY = 50004;

    public static TGCipherResult toygerCipher(String content, int type) {
        try {
            String securityConfig = com.drabelio.zeta.core.config.ClientConfigManager.getInstance().getSecurityConfig();
            String publicKey = new JSONObject(securityConfig).getString("publicKey");
            PublicKey serverKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            SecretKey key = generator.generateKey();
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] data = aes.doFinal(content.getBytes(StandardCharsets.UTF_8));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, serverKey);
            JSONObject sealed = new JSONObject();
            sealed.put("key", Base64.encodeToString(rsa.doFinal(key.getEncoded()), Base64.NO_WRAP));
            sealed.put("iv", Base64.encodeToString(iv, Base64.NO_WRAP));
            sealed.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
            return new TGCipherResult(0, sealed.toString());
        } catch (Exception e) {
            return new TGCipherResult(CIPHER_NO_LICENSE_KEY, null);
        }
    }
}
