package com.dalsabex.libproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Mask over the camera preview of the live detection: the preview shows through a circle, the rest is white, and
 * the current instruction is written above the circle.
 */
public class RoundFaceView extends View {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path hole = new Path();
    private String faceText = "";
    private int radius;
    private int areaHeight;

    public RoundFaceView(Context context) {
        this(context, null);
    }

    public RoundFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        maskPaint.setColor(Color.WHITE);
        ringPaint.setColor(Color.parseColor("#C4161C"));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(18 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setFaceText(String text) {
        faceText = text == null ? "" : text;
        invalidate();
    }

    /** circle radius and the height of the preview area it sits in */
    public void resize(int radius, int areaHeight) {
        this.radius = radius;
        this.areaHeight = areaHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = areaHeight > 0 ? Math.min(areaHeight, getHeight()) : getHeight();
        int r = radius > 0 ? Math.min(radius, w / 2) : (int) (w * 0.38f);
        float cx = w / 2f;
        float cy = h / 2f;
        hole.reset();
        hole.addRect(0, 0, w, getHeight(), Path.Direction.CW);
        hole.addCircle(cx, cy, r, Path.Direction.CCW);
        canvas.drawPath(hole, maskPaint);
        canvas.drawCircle(cx, cy, r, ringPaint);
        float textY = Math.max(textPaint.getTextSize(), cy - r - textPaint.getTextSize());
        canvas.drawText(faceText, cx, textY, textPaint);
    }
}
