/*
 * A LinearLayout subclass whose constructors and onMeasure all pass straight to LinearLayout, so
 * it measures, lays out and draws exactly like a plain LinearLayout.
 */
package cn.midelor.bocbill.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class PayBrandLinearLayout extends LinearLayout {
    public PayBrandLinearLayout(Context context) {
        super(context);
    }



    /**
     * Measurement is passed through unchanged, so children are sized by the normal LinearLayout
     * rules.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }



    public PayBrandLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PayBrandLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PayBrandLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
