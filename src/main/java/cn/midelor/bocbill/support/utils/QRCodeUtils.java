package cn.midelor.bocbill.support.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class QRCodeUtils {
    private static final String TAG = "QRCodeUtils";

    private QRCodeUtils() {
    }

    /**
     * 在后台线程生成 size x size 的二维码，主线程回调；生成失败时回调 null
     */
    public static void createQRCodeAsync(final String content, final int size, final OnFinishCallback callback) {
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = createQRCode(content, size);
                Platform.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFinished(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap createQRCode(String content, int size) {
        if (content == null || content.isEmpty() || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // 高容错，中间可以叠加 Logo
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            LogUtils.e(TAG, Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * 在二维码中央叠加 Logo（占二维码宽度的 1/5，带白色圆角底）
     *
     * @return 新的图片；任一图片为空时返回原二维码
     */
    public static Bitmap addLogo(Bitmap qrCode, Bitmap logo, Context context) {
        if (qrCode == null || logo == null) {
            return qrCode;
        }
        int qrWidth = qrCode.getWidth();
        int qrHeight = qrCode.getHeight();
        int logoSize = Math.min(qrWidth, qrHeight) / 5;
        int border = AndroidUtils.dip2px(context, 2);
        Bitmap result = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(qrCode, 0, 0, null);

        int left = (qrWidth - logoSize) / 2;
        int top = (qrHeight - logoSize) / 2;
        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(Color.WHITE);
        canvas.drawRoundRect(new RectF(left - border, top - border, left + logoSize + border, top + logoSize + border),
                border * 2, border * 2, background);
        Paint logoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), logoPaint);
        return result;
    }

    public interface OnFinishCallback {
        void onFinished(Bitmap bitmap);
    }
}
