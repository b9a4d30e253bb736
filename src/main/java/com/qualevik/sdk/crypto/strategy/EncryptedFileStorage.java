package com.qualevik.sdk.crypto.strategy;

import android.content.Context;

import com.qualevik.sdk.crypto.SecureStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Files in the app's private directory encrypted with AES/GCM under the strategy's storage key.
 * Layout of the encrypted form: 12 byte IV followed by the ciphertext and tag.
 */
public class EncryptedFileStorage implements SecureStorage {

    private static final int IV_LENGTH = 12;

    private final Context context;
    private final SecretKey key;
    private final String type;

    public EncryptedFileStorage(Context context, SecretKey key, String type) {
        this.context = context;
        this.key = key;
        this.type = type;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public byte[] encryptData(byte[] data) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        byte[] encrypted = cipher.doFinal(data);
        byte[] result = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, result, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return result;
    }

    @Override
    public byte[] decryptData(byte[] data) throws Exception {
        if (data == null || data.length <= IV_LENGTH) {
            throw new IllegalArgumentException("Encrypted data too short");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, Arrays.copyOfRange(data, 0, IV_LENGTH)));
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    @Override
    public byte[] read(String source) throws Exception {
        if (!exists(source)) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileInputStream in = context.openFileInput(source);
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return decryptData(out.toByteArray());
    }

    @Override
    public boolean exists(String source) throws Exception {
        return new File(context.getFilesDir(), source).exists();
    }

    @Override
    public boolean remove(String source) throws Exception {
        return context.deleteFile(source);
    }

    @Override
    public void write(String source, byte[] contents) throws Exception {
        byte[] encrypted = encryptData(contents);
        FileOutputStream out = context.openFileOutput(source, Context.MODE_PRIVATE);
        try {
            out.write(encrypted);
        } finally {
            out.close();
        }
    }
}
