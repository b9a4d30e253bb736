/*
 * Draws four white L-shaped corner marks framing the view as a QR scan target, with insets, arm
 * length and stroke width scaled from dp by the screen density.
 */
package com.qualevik.sdk.authenticator.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class QRViewRectangle extends View {

    Paint paint;
    Path path;

    int insetX;
    int insetY;
    int innerWidth;
    int innerHeight;
    int cornerLength;
    float strokeWidth;
    float density;

    public QRViewRectangle(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    /**
     * setWillNotDraw(false) makes the framework call onDraw for this view. At density 2.0 the
     * insets are 6 px, the corner arms 40 px and the stroke 6 px.
     */
    void init(Context context) {

        setWillNotDraw(false);
        paint = new Paint();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        density = displayMetrics.density;

        // Insets scaled to the screen density
        insetX = (int)(3.0 * density);
        insetY = (int)(3.0 * density);

        cornerLength = (int)(20 * density);
        strokeWidth = 3 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAlpha(0xff);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0xffffffff);

        // Stop edges extending outside the clip rectangle
        int offset = Math.round((strokeWidth + 1) / 2);

        // The path is built on the first draw, when getWidth and getHeight are known, and reused
        // afterwards. With a 6 px stroke, offset is round(3.5) = 4, pushing each line outward by 4
        // px.
        if(path == null) {

            // A 600 px wide view with 6 px insets gives innerWidth 588.
            innerWidth  = getWidth() - 2 * insetX;
            innerHeight = getHeight() - 2 * insetY;

            path = new Path();

            // Top left of rectangle
            path.moveTo(insetX - offset, insetY + cornerLength - offset);
            // Each corner is a moveTo plus two lineTo calls, so the four corners are separate
            // strokes rather than one closed rectangle.
            path.lineTo(insetX - offset, insetY - offset);
            path.lineTo((insetX + cornerLength - offset), insetY - offset);

            // Top right
            path.moveTo(insetX + innerWidth - cornerLength + offset, insetY - offset);
            path.lineTo(insetX + innerWidth + offset, insetY - offset);
            path.lineTo(insetX + innerWidth + offset, insetY + cornerLength - offset);

            // Bottom right
            path.moveTo(insetX + innerWidth + offset, insetY + innerHeight - cornerLength + offset);
            path.lineTo(insetX + innerWidth + offset, insetY + innerHeight + offset);
            path.lineTo(insetX + innerWidth - cornerLength + offset, insetY + innerHeight + offset);

            // Bottom left
            path.moveTo(insetX + cornerLength - offset, insetY + innerHeight + offset);
            path.lineTo(insetX - offset, insetY + innerHeight + offset);
            path.lineTo(insetX - offset, insetY + innerHeight - cornerLength + offset);
        }

        canvas.drawPath(path, paint);
    }
}
