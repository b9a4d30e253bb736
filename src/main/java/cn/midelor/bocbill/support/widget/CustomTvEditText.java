/*
 * A labelled input field made of a title, an EditText, a clear icon, a bottom line and a row for
 * extra icons, all inflated from one layout and styled from XML attributes. initViews reads the
 * attributes and applies colors, hint, length limit and input type. It also wires the EditText:
 * text changes drive the clear icon and are forwarded to an OnEditTextChangeListener. Focus
 * changes recolor the title and line through changeFocusUiStatus, and clicks go to an
 * OnItemClickListener. Each constructor must set mContext before initViews, which reads it.
 */
package cn.midelor.bocbill.support.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.midelor.bocbill.R;

public class CustomTvEditText extends RelativeLayout {
    private TextView mTitleView;

    private EditText mEditText;

    private View lineView;

    private ImageView mRightImg;

    private int mRightImage;

    // Top Content text Show when not Focus
    private int mTopTitleHintColor;

    // Focus Top Title
    private int mTopTitleFocusColor;

    private int mInputColor;

    private int mInputHintColor;

    // Hint Line Color
    private int mInputLineHintColor;

    // Input line When Focus
    private int mInputLineFocusColor;

    /**
     * When false, typing never shows the clear icon; it starts hidden either way.
     */
    private boolean mShowRightImage;

    // Show Bottom Line
    private boolean mShowBottomLine;

    // Limit the input content
    private int mInputMaxLength;

    private Context mContext;

    private OnEditTextChangeListener onEditTextChangeListener;

    private OnEditFocusChangeListener onEditFocusChangeListener;

    /**
     * Called on a tap on the EditText itself, not on the whole view.
     */
    private OnItemClickListener onClickListener;

    public CustomTvEditText(Context context) {
        super(context);
        this.mContext = context;
        initViews(null, 0);
    }

    /**
     * Row that addRightImageView appends icons to.
     */
    private LinearLayout mImageLayout;

    /**
     * 动态添加图标
     * 
     */
    private ImageView getImageView(int resource) {
        // Inflates a fresh ImageView on each call, so every added icon is a separate view.
        ImageView mImageView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.title_imageview, null);
        mImageView.setImageResource(resource);

        return mImageView;
    }

    @SuppressLint("WrongViewCast")
    private void initViews(AttributeSet attrs, int defStyle) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.include_tv_edit_view, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        addView(v, params);

        mImageLayout = (LinearLayout) v.findViewById(R.id.llayout_edit_text);

        mTitleView = (TextView) v.findViewById(R.id.id_title_tv);

        mEditText = (EditText) v.findViewById(R.id.edit_text);

        mRightImg = (ImageView) v.findViewById(R.id.iv_del);

        lineView = (View) v.findViewById(R.id.id_buttom_line);

        // The indices below are positions in the CustomTvEditTextView styleable. Each read has a
        // default that applies when the attribute is missing, white for every color.
        TypedArray a = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomTvEditTextView, defStyle, 0);
        String topText = a.getString(10); // top
                                          // Title
                                          // String

        String mInputHint = a.getString(0);

        // default is white
        mTopTitleHintColor = a.getColor(12, Color.WHITE);

        // White color
        mTopTitleFocusColor = a.getColor(11, Color.WHITE);

        // Input Text hint color
        mInputHintColor = a.getColor(2, Color.WHITE);

        // input Color
        mInputColor = a.getColor(1, Color.WHITE);

        // Input line Color
        mInputLineHintColor = a.getColor(4, Color.WHITE);

        // Focus Color
        mInputLineFocusColor = a.getColor(3, Color.WHITE);

        // Input Type Must be integer
        int inputType = a.getInt(6, 0);

        // Input length
        mInputMaxLength = a.getInt(5, 0);

        // Show Right Image when input text
        mShowRightImage = a.getBoolean(9, true);

        // Right image resource
        mRightImage = a.getResourceId(7, R.mipmap.icon_type_deletexhdpi);

        // Show bottom line
        mShowBottomLine = a.getBoolean(8, true);

        // Set the Title
        if (!TextUtils.isEmpty(topText)) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(topText);
            mTitleView.setTextColor(mTopTitleHintColor);
        } else {
            // Without title text, the title's space is removed entirely.
            mTitleView.setVisibility(View.GONE);
        }

        // Input hint color
        mEditText.setHintTextColor(mInputHintColor);
        mEditText.setTextColor(mInputColor);
        mEditText.setHint(mInputHint);

        // Default setting Right image if no showing input text
        mRightImg.setVisibility(View.GONE);
        // Emptying the text triggers afterTextChanged, which hides this icon again.
        mRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });

        // 0, the default, means no limit. Otherwise a LengthFilter replaces the EditText's
        // filters. With 11, a twelfth typed or pasted character is cut off.
        if (mInputMaxLength > 0) {
            InputFilter[] filters = { new InputFilter.LengthFilter(mInputMaxLength) };
            mEditText.setFilters(filters);
        }

        // Bottom Line color
        lineView.setBackgroundColor(mInputLineHintColor);

        // INVISIBLE hides the line but keeps its height in the layout.
        lineView.setVisibility(mShowBottomLine ? View.VISIBLE : View.INVISIBLE);

        // The watcher is attached once and reads onEditTextChangeListener at each event, so the
        // listener can be set or swapped later.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onEditTextChangeListener != null) {
                    onEditTextChangeListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (onEditTextChangeListener != null) {
                    onEditTextChangeListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Icon visibility follows text length only, not focus; INVISIBLE when empty keeps
                // the icon's space. Text set through setContentText passes through here too.
                if (mShowRightImage) {
                    mRightImg.setVisibility(
                            (mEditText.getText().toString().length() > 0) ? View.VISIBLE : View.INVISIBLE);
                }
                if (onEditTextChangeListener != null) {
                    onEditTextChangeListener.afterTextChanged(s);
                }
            }
        });

        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onItemClickListener();
                }
            }
        });

        // focus change listener
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (onEditFocusChangeListener != null) {
                    onEditFocusChangeListener.onFocusChanged(hasFocus);
                }
                // The external listener is notified first; then the title color, line color and
                // clear icon are updated.
                changeFocusUiStatus(hasFocus);
            }
        });
        // 0 keeps the input type from the inflated layout.
        if (inputType != 0) {
            mEditText.setInputType(inputType);
        }
    }

    /**
     * editWidth is a dimension resource id, read only when withEdit is true. Its pixel size
     * becomes the icon's left padding, e.g. a 12dp resource at density 2 gives 24 px. Each call
     * appends another icon to mImageLayout. The listener is optional, and the new view is returned
     * so the caller can change it later.
     */
    public ImageView addRightImageView(int resource, boolean withEdit, int editWidth, View.OnClickListener listener) {
        ImageView mIconView = getImageView(resource);

        int withWidth = 0;
        if (withEdit) {
            withWidth = mContext.getResources().getDimensionPixelSize(editWidth);
        }
        mIconView.setPadding(withWidth, 0, 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mImageLayout.addView(mIconView, params);

        if (listener != null) {
            mIconView.setOnClickListener(listener);
        }
        return mIconView;
    }

    public CustomTvEditText(Context mContext, AttributeSet attrs, int defStyle) {
        super(mContext, attrs, defStyle);
        this.mContext = mContext;
        initViews(attrs, defStyle);
    }

    public CustomTvEditText(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        initViews(attrs, 0);
    }

    /**
     * Called on every focus change of the EditText, and public so callers can also force either
     * look. Gaining focus shows the clear icon only if there is text and mShowRightImage is set.
     * Losing focus always hides it, even when text remains.
     */
    public void changeFocusUiStatus(boolean hasFocus) {
        if (hasFocus) {
            lineView.setBackgroundColor(mInputLineFocusColor);
            mTitleView.setTextColor(mTopTitleFocusColor);
            if (mEditText.getText().toString().length() > 0 && mShowRightImage) {
                mRightImg.setVisibility(View.VISIBLE);
            }
        } else {
            lineView.setBackgroundColor(mInputLineHintColor);
            mTitleView.setTextColor(mTopTitleHintColor);
            mRightImg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces any input type applied from XML in initViews.
     */
    public void setInputType(int type) {
        mEditText.setInputType(type);
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Trimmed, so "  abc " gives "abc"; getEditText() gives access to the raw text.
     */
    public String getInputText() {
        return mEditText.getText().toString().trim();
    }

    public void setTitleViewVisisable(boolean isVisisable) {
        if (mTitleView == null)
            return;
        if (isVisisable) {
            mTitleView.setVisibility(View.VISIBLE);
        } else {
            mTitleView.setVisibility(View.GONE);
        }
    }

    public void setContentText(String str) {
        if (mEditText != null) {
            mEditText.setText(str);
        }
    }

    /**
     * Masks the text, then moves the selection to the end so the cursor stays after the last
     * character.
     */
    public void hidePasswordText() {
        mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEditText.postInvalidate();
        mEditText.setSelection(mEditText.length());

    }

    /**
     * HideReturnsTransformationMethod shows the text as typed; the cursor is again placed at the
     * end.
     */
    public void showPasswordText() {
        mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        mEditText.postInvalidate();
        mEditText.setSelection(mEditText.length());

    }

    public interface OnEditTextChangeListener {
        void afterTextChanged(Editable editable);

        void beforeTextChanged(CharSequence charSequence, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    /**
     * Package-private, so only code in this package can implement it, although its setter is
     * public.
     */
    interface OnEditFocusChangeListener {
        void onFocusChanged(boolean hasFocus);
    }

    public void setOnEditFocusChangeListener(OnEditFocusChangeListener l) {
        onEditFocusChangeListener = l;
    }

    public void setOnEditTextChangeListener(OnEditTextChangeListener l) {
        onEditTextChangeListener = l;
    }

    /**
     * Replaces any previous listener; null stops forwarding clicks.
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        onClickListener = l;
    }

    public interface OnItemClickListener {
        void onItemClickListener();
    }

    public OnItemClickListener getOnClickListener() {
        return onClickListener;
    }

}
