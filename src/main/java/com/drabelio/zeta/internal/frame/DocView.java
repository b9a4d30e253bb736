package com.drabelio.zeta.internal.frame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Frame view that also outlines the document the engine found (corner points on the screen).
 */
public abstract class DocView extends CaptureView2 {
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] points;

    public DocView(Context context, int screenWidth, int screenHeight) {
        super(context, screenWidth, screenHeight);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        outlinePaint.setColor(0xFF1677FF);
    }

    /** corners of the document on the screen (left-top, right-top, right-bottom, left-bottom), null for none */
    public void setPoints(float[] points) {
        this.points = points != null && points.length >= 8 ? points.clone() : null;
        invalidate();
    }

    /** whether an outline is shown */
    public boolean isReady() {
        return points != null;
    }

    /** removes the outline */
    public void refresh() {
        setPoints(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] p = points;
        if (p == null) {
            return;
        }
        Path path = new Path();
        path.moveTo(p[0], p[1]);
        path.lineTo(p[2], p[3]);
        path.lineTo(p[4], p[5]);
        path.lineTo(p[6], p[7]);
        path.close();
        canvas.drawPath(path, outlinePaint);
    }
}
