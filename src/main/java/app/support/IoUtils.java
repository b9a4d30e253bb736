/*
 * Reads text and streams from app assets, compresses a Bitmap to JPEG bytes, and decodes Base64
 * text.
 */
package app.support;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IoUtils {
    static {
        Environment.getExternalStorageDirectory();
    }

    /**
     * Lines are joined without their line breaks, because readLine strips them. If opening or
     * reading fails, whatever was read so far is returned, which is an empty string when the open
     * fails.
     */
    public static String readAsset(String name, Context context) {
        BufferedReader in = null;
        StringBuilder json = new StringBuilder();

        try {
            AssetManager am = context.getAssets();
            in = new BufferedReader(new InputStreamReader(am.open(name)));
            String line;
            while ((line = in.readLine()) != null)
                json.append(line);
        } catch (IOException e) {
        }
        return json.toString();
    }

    /**
     * Compresses at the highest JPEG quality, 100, into an in-memory buffer. It returns null only
     * if an IOException is caught.
     */
    public static byte[] bitmapToJpeg(Bitmap image) {
        byte[] imageByte = null;
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
            imageByte = byteStream.toByteArray();
            byteStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageByte;
    }

    public static byte[] base64Decode(String image) {
       // Android Base64.decode throws IllegalArgumentException when the input is not valid Base64.
       return Base64.decode(image, Base64.DEFAULT);
    }

    /**
     * Returns null if the asset cannot be opened. Otherwise the caller must close the stream.
     */
    public static InputStream openAsset(Context context, String asset) {
        InputStream stream = null;
        try {
            stream = context.getAssets().open(asset);
        } catch (IOException e) {
        }
        return stream;
    }
}
