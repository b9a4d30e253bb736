/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it has text,
 * and empties itself when a touch is lifted over that icon. The icon drawable is captured once at
 * construction. setClearIconVisible then adds it to or removes it from the right slot as text and
 * focus change. The touch handler tests that same slot to know whether the icon is currently
 * shown. A static helper also builds a horizontal shake animation.
 */
package cn.midelor.bocbill.support.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import cn.midelor.bocbill.R;

/**
 * 带直接清除按钮的文本框，可设置抖动事件
 * 
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * 删除按钮的引用
     */
    private Drawable mClearDrawable;

    /**
     * Optional callback run after the icon empties the text; null means no callback.
     */
    private OnClearListener listener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // editTextStyle is passed as the default style so an inflated view still picks up the
        // theme's standard EditText styling.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after the superclass constructor, so a right drawable set in XML is already in
     * getCompoundDrawables(). Index 2 is the right slot, in the order left, top, right, bottom.
     */
    private void init() {

        // -----------start 首先获得清除按钮的图片--------------------------
        mClearDrawable = getCompoundDrawables()[2];
        // 如果没有设置图片则获取为默认图片
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.mipmap.icon_type_deletexhdpi);

        }

        // Bounds are needed because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
        // draws a drawable at the bounds it already has. Without them the icon would not appear,
        // so its natural size is used.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // -----------end 获得了清除按钮的图片--------------------------

        // 默认设置隐藏图标
        setClearIconVisible(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        // 设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
    }

    /**
     * 用记住我们抬起的位置来模拟清除按钮的点击事件
     * 
     * 当我们抬起的位置 在 EditText的宽度 - 右边缘 的区域内，我们就清空文本,没有考虑到上下左右的边缘
     * 
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A non-null right drawable means the icon is currently shown, so taps are only treated as
        // clears while it is visible.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit area is the band just left of the right padding, as wide as the icon.
                // For example, width 400, right padding 20 and icon width 48 give 332 < x < 380. Y
                // is not checked, so any height in that band counts.
                boolean isInnerWidth = event.getX() > (getWidth() - getPaddingRight() - mClearDrawable
                        .getIntrinsicWidth())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (isInnerWidth) {
                    // Emptying the text fires onTextChanged, which hides the icon; the listener
                    // runs after that.
                    this.setText("");
                    if (listener != null) {
                        listener.clear();
                    }
                }
            }
        }

        // The event is still passed on, so normal EditText handling such as cursor placement and
        // focus happens for the same touch.
        return super.onTouchEvent(event);
    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            boolean hasTextLength = getText().length() > 0 ? true : false;
            setClearIconVisible(hasTextLength);
        } else {
            // Losing focus always hides the icon, even if text remains.
            setClearIconVisible(false);
        }
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     * 
     * @param visible
     */
    protected void setClearIconVisible(boolean visible) {

        // 这是获得全部四个方向的图片的引用 分别为左上右下
        Drawable[] compoundDrawables = getCompoundDrawables();
        // Only the right slot is replaced; the other three drawables are read back and passed
        // through unchanged.
        Drawable f = visible ? mClearDrawable : null;
        // 设置图片
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], f, compoundDrawables[3]);

    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, including programmatic setText, and does not check focus, so text
        // set while unfocused also shows the icon.
        setClearIconVisible(s.length() > 0);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 设置晃动动画
     * 
     * @param counts
     *            1秒钟晃动多少下
     * @return
     */
    public static Animation shakeAnimation(int counts) {
        // Moves along X from 0 to 10 px. The CycleInterpolator turns this into a sine wave, so the
        // view swings between -10 and +10 px and ends back at 0.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        // With a 1000 ms duration, counts is the number of full swings in that second;
        // setShakeAnimation uses 5.
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    public interface OnClearListener {
        void clear();
    }

    /**
     * Replaces any previous listener; null removes it.
     */
    public void setClearLinstener(OnClearListener litener) {
        this.listener = litener;
    }

    /**
     * 设置抖动
     */
    public void setShakeAnimation() {
        // Attaches the animation with setAnimation rather than calling startAnimation.
        this.setAnimation(shakeAnimation(5));
    }

}
