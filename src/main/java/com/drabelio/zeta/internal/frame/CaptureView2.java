package com.drabelio.zeta.internal.frame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.drabelio.zeta.api.ZetaConfig;
import com.drabelio.zeta.api.ZetaDocConfig;
import com.drabelio.zeta.core.config.ClientConfigManager;
import com.drabelio.zeta.doc.util.LocationTools;

/**
 * Frame over the camera preview in which the document is placed: the area outside is dimmed, the frame and its
 * corners are drawn in their colours.
 */
public abstract class CaptureView2 extends View {
    private static final int MASK_COLOR = 0x99000000;

    protected final int screenWidth;
    protected final int screenHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private RectF captureRect;
    private int bottomViewHeight;
    private int frameColor = Color.WHITE;
    private int cornerColor = Color.WHITE;

    public CaptureView2(Context context, int screenWidth, int screenHeight) {
        super(context);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.density = context.getResources().getDisplayMetrics().density;
        this.captureRect = computeRect(screenWidth, screenHeight, 0);
    }

    /**
     * The frame for the screen size, kept above the bottom bar.
     *
     * @return null for no frame (the whole area)
     */
    protected abstract RectF computeRect(int width, int height, int bottomHeight);

    /** vertical centre of the frame, 0..1 of the height */
    protected static float frameLocation() {
        ZetaConfig config = ClientConfigManager.getInstance().getConfig();
        if (config instanceof ZetaDocConfig && ((ZetaDocConfig) config).frameLocation > 0) {
            return ((ZetaDocConfig) config).frameLocation;
        }
        return 0.4f;
    }

    /** frame of the given width/height ratio, centred at the frame location, above the bottom bar */
    protected static RectF frameOfRatio(int width, int height, int bottomHeight, float ratio) {
        RectF rect = LocationTools.cropRect(width, height, frameLocation(), ratio);
        float limit = height - bottomHeight;
        if (bottomHeight > 0 && rect.bottom > limit) {
            rect.offset(0, limit - rect.bottom);
        }
        return rect;
    }

    public RectF getCaptureRect() {
        return captureRect != null ? new RectF(captureRect) : new RectF(0, 0, screenWidth, screenHeight - bottomViewHeight);
    }

    public Rect getDocFrame() {
        RectF rect = getCaptureRect();
        return new Rect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
    }

    public void setBottomViewHeight(int height) {
        this.bottomViewHeight = height;
        this.captureRect = computeRect(screenWidth, screenHeight, height);
        invalidate();
    }

    public void setFrameColor(int color) {
        this.frameColor = color;
        invalidate();
    }

    public void setCornerColor(int color) {
        this.cornerColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (captureRect == null) {
            return;
        }
        RectF rect = captureRect;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(rect, Path.Direction.CW);
        canvas.drawPath(mask, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(frameColor);
        canvas.drawRect(rect, paint);

        float corner = 24 * density;
        paint.setStrokeWidth(4 * density);
        paint.setColor(cornerColor);
        canvas.drawLine(rect.left, rect.top, rect.left + corner, rect.top, paint);
        canvas.drawLine(rect.left, rect.top, rect.left, rect.top + corner, paint);
        canvas.drawLine(rect.right, rect.top, rect.right - corner, rect.top, paint);
        canvas.drawLine(rect.right, rect.top, rect.right, rect.top + corner, paint);
        canvas.drawLine(rect.right, rect.bottom, rect.right - corner, rect.bottom, paint);
        canvas.drawLine(rect.right, rect.bottom, rect.right, rect.bottom - corner, paint);
        canvas.drawLine(rect.left, rect.bottom, rect.left + corner, rect.bottom, paint);
        canvas.drawLine(rect.left, rect.bottom, rect.left, rect.bottom - corner, paint);
    }
}
