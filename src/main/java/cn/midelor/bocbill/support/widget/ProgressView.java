/*
 * Draws a filled bar from the left edge whose width is a percentage of the view's width.
 * onSizeChanged stores the current size, setProgress stores the percentage and requests a redraw,
 * and onDraw turns both into a rectangle.
 */
package cn.midelor.bocbill.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.midelor.bocbill.R;

public class ProgressView extends View {
    private Paint mPaint;
    //进度长度
    private int progress;
    private int mWidth;
    private int mHeight;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(10);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer math: width 500 and progress 37 give 500*37/100 = 185 px. Before the first size
        // change mWidth is 0, so nothing shows. Progress is not clamped, so values above 100 reach
        // past the right edge.
        canvas.drawRect(0, 0, mWidth * progress / 100, mHeight, mPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // These cached sizes are the only dimensions onDraw reads.
        mWidth = w;
        mHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // invalidate() schedules onDraw, so the new width shows on the next frame.
        invalidate();
    }
}
