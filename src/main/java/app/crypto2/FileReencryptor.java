/*
 * Re-runs every app-private file whose name ends in the public or private suffix through the
 * KeyProvider from AesKeyCipherFactory, and writes the output back under the same name.
 * reencryptAll lists the files, readFile loads each one whole into memory, and writeFile replaces
 * its contents. Nothing happens unless the provider reports itself available.
 */
package app.crypto2;

import android.content.Context;
import android.util.Log;

import app.crypto3.AesKeyCipherFactory;

import com.qualevik.sdk.crypto.KeyProvider;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileReencryptor {

    private static String publicSuffix = ".public";
    private static String privateSuffix = ".private";

    /**
     * Failures are handled per file: an exception while reading, processing or writing one file is
     * logged, and the loop moves on to the next file.
     */
    public static void reencryptAll(Context ctx){
        KeyProvider cipher = AesKeyCipherFactory.createKeyCipher(ctx);
        if (cipher.isAvailable()) {
            String[] files = ctx.fileList();
            for (String file : files){
                if (file.endsWith(publicSuffix) || file.endsWith(privateSuffix)) {
                    try {
                        byte[] data = readFile(ctx, file);
                        data = cipher.process(data);
                        writeFile(ctx, file, data);
                    } catch (Exception e) {
                        // Just log this and carry on. We shouldn't halt the process if this fails
                        Log.e("ACME", "Failed to re-encrypt file: " + file,e);
                    }
                }
            }
        }
    }

    private static void writeFile(Context ctx, String filename, byte[] data) throws Exception {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE truncates the existing file, so the processed bytes replace its old
            // contents rather than being appended.
            fos = ctx.openFileOutput(filename, ctx.MODE_PRIVATE);
            fos.write(data);
        } finally {
            if (fos != null){
                fos.close();
            }
        }
    }

    private static byte[] readFile(Context ctx,String filename) throws Exception {
        FileInputStream fis = ctx.openFileInput(filename);
        byte[] buffer;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            // The buffer is sized once from available() and then filled by a single read.
            buffer = new byte[fis.available()];
            fis.read(buffer);
        } finally {
            fis.close();
            os.close();
        }
        return buffer;
    }
}
