/*
 * After each draw, resizes a single line of text so its measured width fills the width left after
 * padding and compound drawables. refitText measures with a copy of the view's Paint, grows the
 * size in 1 px steps up to the limit in mWidth, then shrinks it in 1 px steps until the text fits,
 * and applies the result in pixels. The new size takes effect on a later draw.
 */
package cn.midelor.bocbill.support.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import cn.midelor.bocbill.R;

@SuppressLint("AppCompatCustomView")
public class SingleLineZoomTextView extends TextView {
    private Paint mPaint;

    private float mTextSize;

    /**
     * Upper limit for the text size in pixels, read from the first attribute of the
     * SingleLineZoomTextView styleable, with 14dp as the default.
     */
    private int mWidth;

    public SingleLineZoomTextView(Context context) {
        this(context, null);
    }

    public SingleLineZoomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleLineZoomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取自定义最大宽度
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SingleLineZoomTextView, defStyleAttr, 0);
        // 未设置时默认为14dp
        int defaultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        mWidth = typedArray.getDimensionPixelSize(0, defaultWidth);
    }

    /**
     * Relies on mPaint, which only refitText creates, so it can only be called after that point.
     */
    private float getTextLength(float textSize, String text) {
        mPaint.setTextSize(textSize);
        float lenth = mPaint.measureText(text);
        return lenth;
    }

    private void refitText(String text, int textWidth) {
        // Before layout the width is 0, and nothing is changed.
        if (textWidth > 0) {
            mTextSize = getTextSize();
            // 获取画笔
            mPaint = new Paint();
            Paint mPaint1 = getPaint();
            mPaint.set(mPaint1);

            // 获取图片的宽度
            Drawable[] dra = getCompoundDrawables();
            int offset = 0;
            for (int i = 0; i < dra.length; i++) {
                if (dra[i] != null) {
                    offset += dra[i].getBounds().width();
                }
            }

            // For example, width 300, padding 10 + 10, drawable padding 8 and one 24 px drawable
            // leave 248 px.
            int availableWidth = textWidth - getPaddingLeft() - getPaddingRight() - getCompoundDrawablePadding() - offset;
            // 放大并且小于固定的放大限制
            float lenth = getTextLength(mTextSize, text);
            // 设置最大
            while (lenth < availableWidth) {
                mTextSize = mTextSize + 1;
                if (mTextSize > mWidth) {
                    mTextSize = mWidth;
                    break;
                }
                mPaint.setTextSize(mTextSize);
                lenth = getTextLength(mTextSize, text);
            }

            // Shrinks one pixel at a time until the text fits, which undoes any overshoot from the
            // growing loop.
            while (lenth > availableWidth) {
                mTextSize = mTextSize - 1;
                mPaint.setTextSize(mTextSize);
                lenth = getTextLength(mTextSize, text);
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fit is computed after drawing, using the current width, so the adjusted size shows
        // on the next draw.
        refitText(getText().toString(), getWidth());
    }

}
