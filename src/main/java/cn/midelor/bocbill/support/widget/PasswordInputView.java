package cn.midelor.bocbill.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import cn.midelor.bocbill.R;

import securekeyboard.SecureKeyboard;

/**
 * PIN field drawn as a row of boxes with a dot for each digit typed. Typing comes from a bound
 * {@link SecureKeyboard}; the listener hears when every box is filled.
 */
public class PasswordInputView extends AppCompatEditText {
    private static final int DEFAULT_PASSWORD_LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF boxRect = new RectF();
    private OnFinishListener onFinishListener;
    private SecureKeyboard keyboard;

    /**
     * Hears when the last box is filled.
     */
    public interface OnFinishListener {
        void setOnPasswordFinished();
    }

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(ContextCompat.getColor(context, R.color.gray_bd));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(ContextCompat.getColor(context, R.color.app_black));
        setBackground(null);
        setCursorVisible(false);
        setLongClickable(false);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(DEFAULT_PASSWORD_LENGTH)});
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.onFinishListener = listener;
    }

    /**
     * Types with the given keyboard instead of the system one; touching the field shows it.
     */
    public void bindKeyBoard(SecureKeyboard secureKeyboard) {
        this.keyboard = secureKeyboard;
        setShowSoftInputOnFocus(false);
        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && keyboard != null) {
                    keyboard.show();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (keyboard != null && isEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                requestFocus();
                keyboard.show();
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * The digits typed (the field only shows dots).
     */
    public String getOriginText() {
        return getText() == null ? "" : getText().toString();
    }

    /**
     * Number of boxes: the length filter set on the field.
     */
    public int getMaxPasswordLength() {
        InputFilter[] filters = getFilters();
        if (filters != null) {
            for (InputFilter filter : filters) {
                if (filter instanceof InputFilter.LengthFilter) {
                    return ((InputFilter.LengthFilter) filter).getMax();
                }
            }
        }
        return DEFAULT_PASSWORD_LENGTH;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
        if (onFinishListener != null && text != null && text.length() == getMaxPasswordLength() && lengthAfter > 0) {
            onFinishListener.setOnPasswordFinished();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getMaxPasswordLength();
        if (count <= 0) {
            return;
        }
        float stroke = borderPaint.getStrokeWidth();
        float left = getPaddingLeft() + stroke / 2;
        float top = getPaddingTop() + stroke / 2;
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - stroke;
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - stroke;
        float boxWidth = width / count;
        float dotRadius = Math.min(boxWidth, height) / 8f;
        int typed = getText() == null ? 0 : getText().length();
        for (int i = 0; i < count; i++) {
            boxRect.set(left + i * boxWidth, top, left + (i + 1) * boxWidth, top + height);
            canvas.drawRect(boxRect, borderPaint);
            if (i < typed) {
                canvas.drawCircle(boxRect.centerX(), boxRect.centerY(), dotRadius, dotPaint);
            }
        }
    }
}
