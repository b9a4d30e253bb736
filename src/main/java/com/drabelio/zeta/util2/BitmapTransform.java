/*
 * Turns camera frames into upright, mirrored bitmaps and JPEG bytes using Android Matrix
 * transforms. frameToBitmap runs the pipeline: YUV decoding through BitmapHelper, rotation by the
 * frame's rotation, then a horizontal mirror. Around these steps the code calls
 * SgomHelper.invokeSgom with a fixed numeric id. The transform methods also pass the identity hash
 * code of the input bitmap under "info_cache_bak", and of the result under "info_cache", each
 * encoded by SgomHelper.transformBytes. rotate and mirrorHorizontally both end by handing the new
 * bitmap and the source to BitmapHelper.swapBitmap.
 */
package com.drabelio.zeta.util2;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.drabelio.zeta.sgom.SgomHelper;
import com.drabelio.zeta.toyger.algorithm.TGFrame;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BitmapTransform {

    public static Bitmap frameToBitmap(TGFrame tgFrame) {
        Bitmap bitmap = BitmapHelper.yuvToBitmap(tgFrame.data, tgFrame.width, tgFrame.height);

        SgomHelper.invokeSgom(-1917552295,null);
        // A null bitmap from the decode flows through, since rotate and mirrorHorizontally both
        // return null for null input.
        Bitmap rotatedBitmap = rotate(bitmap, tgFrame.rotation);

        SgomHelper.invokeSgom(2100103573,null);
        Bitmap mirroredBitmap = mirrorHorizontally(rotatedBitmap, 0);

        SgomHelper.invokeSgom(-1221899931,null);
        return mirroredBitmap;
    }

    public static byte[] compressToJpeg(Bitmap b, int quality) {
        Map<String, Object> sgomInput = new HashMap<>();
        String key = String.valueOf(System.identityHashCode(b));
        sgomInput.put("info_cache_bak", SgomHelper.transformBytes(key.getBytes()));
        SgomHelper.invokeSgom(1424421581,sgomInput);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality is passed straight to Bitmap.compress, which expects a value from 0 to 100.
        b.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Closing a ByteArrayOutputStream does not discard its buffer, so toByteArray below still
        // returns the bytes.
        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
            ZetaLog.logThrowable(e);
        }
        return baos.toByteArray();
    }

    public static Bitmap mirrorHorizontally(Bitmap bmp, int mirrorMode) {
        //here check mirrorMode, 0 is horizontal mirror, 1 is vertical mirror
        float[] mirrorY = {-1, 0, 0, 0, 1, 0, 0, 0, 1};
        //vertical mirror data
        float[] mirrorX = {1, 0, 0, 0, -1, 0, 0, 0, 1};

        if (bmp == null) {
            return null;
        }

        Map<String, Object> sgomInput = new HashMap<>();
        String key = String.valueOf(System.identityHashCode(bmp));
        sgomInput.put("info_cache_bak", SgomHelper.transformBytes(key.getBytes()));
        SgomHelper.invokeSgom(-1662748464,sgomInput);

        float[] mirror;
        // Mode 0 picks the matrix that negates x (a left-right flip); any other value picks the
        // one that negates y (a top-bottom flip).
        if (mirrorMode == 0) {
            mirror = mirrorY;
        } else {
            mirror = mirrorX;
        }

        Matrix m = new Matrix();
        m.setValues(mirror);
        // The final true turns on bilinear filtering while the matrix is applied; rotate passes
        // false.
        Bitmap ret = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);

        Map<String, Object> sgomInput2 = new HashMap<>();
        String key2 = String.valueOf(System.identityHashCode(ret));
        sgomInput2.put("info_cache", SgomHelper.transformBytes(key2.getBytes()));
        SgomHelper.invokeSgom(537768257,sgomInput2);
        return BitmapHelper.swapBitmap(ret, bmp);
    }

    public static Bitmap rotate(Bitmap bmp, int degrees) {
        if (bmp == null) {
            return null;
        }

        Map<String, Object> sgomInput = new HashMap<>();
        String key = String.valueOf(System.identityHashCode(bmp));
        sgomInput.put("info_cache_bak", SgomHelper.transformBytes(key.getBytes()));
        SgomHelper.invokeSgom(-888356471,sgomInput);

        int w = bmp.getWidth();
        int h = bmp.getHeight();
        Matrix m = new Matrix();
        m.setRotate(degrees);
        // createBitmap sizes the result to the rotated bounds, so 90 or 270 degrees swaps width
        // and height; for example, 640x480 becomes 480x640.
        Bitmap ret = Bitmap.createBitmap(bmp, 0, 0, w, h, m, false);

        Map<String, Object> sgomInput2 = new HashMap<>();
        String key2 = String.valueOf(System.identityHashCode(ret));
        sgomInput2.put("info_cache", SgomHelper.transformBytes(key2.getBytes()));
        SgomHelper.invokeSgom(47393405,sgomInput2);

        return BitmapHelper.swapBitmap(ret, bmp);
    }
}
