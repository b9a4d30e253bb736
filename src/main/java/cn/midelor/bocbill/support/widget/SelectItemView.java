/*
 * Builds a titled text-field row: a left title, a text field, an image slot on the right, a normal
 * and a red bottom line, and an error message below. Every constructor calls init, which inflates
 * the layout and applies the EditTextWithDel styleable attributes. Validation rules are stored as
 * RegExpBean objects. getText runs onRegExp, which checks the single length rule first and then
 * each added rule in the order it was added. It stops at the first failure, shows that rule's
 * message through showErrorViewWithMsg and returns null; when every rule passes it hides the error
 * and returns the field's text.
 */
package cn.midelor.bocbill.support.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SelectItemView extends LinearLayout {
    private LinearLayout ll_line;
    private LinearLayout ll_line_red;
    private TextView mEditText;
    private LinearLayout ll_Image_layout;
    private LinearLayout ll_EditTextWithDel;
    private LinearLayout ll_errorTextView;
    private TextView mErrorTextView;
    private LayoutInflater mInflater;
    /**
     * Decides whether a shown error message becomes visible; it can be set by an attribute or by
     * showErrorView.
     */
    private boolean hasErrorView = true;
    private Context context;
    private int mLeftPadding;
    private int mRightPadding;
    /**
     * Plain holder set and read through its getter and setter; nothing in this class ties it to
     * the text field.
     */
    private String contentValue;
    /**
     * General rules, checked in insertion order; duplicates are allowed and are simply checked
     * twice.
     */
    private List<RegExpBean> mRegExp = new ArrayList<RegExpBean>();
    /**
     * At most one length rule; a new addLengthRegExp call replaces the previous one.
     */
    private RegExpBean mLengthRegExp = null;

    private TextView mLeftTitleView;

    public String getContentValue() {
        return contentValue;
    }

    public void setContentValue(String contentValue) {
        this.contentValue = contentValue;
    }

    /**
     * Must run before any other method, because every other method uses the views found here.
     */
    public void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        LayoutInflater lInflater = LayoutInflater.from(context);
        View view = lInflater.inflate(R.layout.edit_text_with_no_del, null);
        addView(view, new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ll_EditTextWithDel = (LinearLayout) view.findViewById(R.id.llayout_edit_text);
        mEditText = (TextView) view.findViewById(R.id.edit_text);
        mLeftTitleView = (TextView) view.findViewById(R.id.id_left_title);
        ll_Image_layout = (LinearLayout) view.findViewById(R.id.ll_Image_layout);
        ll_line = view.findViewById(R.id.ll_line_common);
        ll_line_red = view.findViewById(R.id.ll_line_red);
        ll_errorTextView = view.findViewById(R.id.ll_errorTextView);
        mErrorTextView = (TextView) view.findViewById(R.id.tv_error);
        mInflater = LayoutInflater.from(context);
        // getIndexCount and getIndex cover only the attributes actually set, so each local below
        // keeps its default when its attribute is absent.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EditTextWithDel, defStyle, 0);
        int n = a.getIndexCount();
        int defaultEllipsize = -1;
        CharSequence text = "";
        ColorStateList colorStateList = null;
        ColorStateList hintColorStateList = null;
        CharSequence hint = null;
        int maxLength = -1;
        int inputType = 0;
        boolean hasLeftTitle = false;
        boolean singleLine = false;
        float defaultTextSize = 15f;
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            // The numbers are positions in the EditTextWithDel styleable array, so reordering that
            // declaration changes which branch each attribute reaches.
            if (attr == 4) {
                hasErrorView = a.getBoolean(attr, true);
            } else if (attr == 21) {
                // getDimension already returns pixels, so the size is applied in PX units; 15f is
                // only the fallback when the value is missing.
                defaultTextSize = a.getDimension(attr, defaultTextSize);
                mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            } else if (attr == 10) {
                maxLength = a.getInt(attr, -1);
            } else if (attr == 5) {
                hasLeftTitle = a.getBoolean(attr, hasLeftTitle);
            } else if (attr == 16) {
                singleLine = a.getBoolean(attr, singleLine);
            } else if (attr == 12) {
                mEditText.setMinLines(a.getInt(attr, -1));
            } else if (attr == 11) {
                mEditText.setMaxLines(a.getInt(attr, -1));
            } else if (attr == 9) {
                mEditText.setLines(a.getInt(attr, -1));
            } else if (attr == 18) {
                colorStateList = a.getColorStateList(attr);
            } else if (attr == 19) {
                hintColorStateList = a.getColorStateList(attr);
            } else if (attr == 20) {
                mEditText.setTextIsSelectable(a.getBoolean(attr, false));
            } else if (attr == 7) {
                inputType = a.getInt(attr, 0);
            } else if (attr == 1) {
                defaultEllipsize = a.getInt(attr, defaultEllipsize);
            } else if (attr == 6) {
                hint = a.getText(attr);
            } else if (attr == 17) {
                text = a.getText(attr);
            }
        }
        // Values 1 to 4 map to start, middle, end and marquee; -1 (attribute absent) and any other
        // value leave the field's ellipsize unchanged.
        switch (defaultEllipsize) {
            case 1:
                mEditText.setEllipsize(TextUtils.TruncateAt.START);
                break;
            case 2:
                mEditText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                break;
            case 3:
                mEditText.setEllipsize(TextUtils.TruncateAt.END);
                break;
            case 4:
                mEditText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                break;
        }
        if (colorStateList != null) {
            mEditText.setTextColor(colorStateList);
        }
        if (hintColorStateList != null) {
            mEditText.setHintTextColor(hintColorStateList);
        }
        // Replaces any existing input filters with a single length filter; for example 11 limits
        // typing to 11 characters, and 0 blocks all input.
        if (maxLength >= 0) {
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (hasLeftTitle) {
            mLeftTitleView.setVisibility(VISIBLE);
        } else {
            mLeftTitleView.setVisibility(GONE);
        }
        // An empty text attribute leaves the layout's own text in place.
        if (!TextUtils.isEmpty(text)) {
            mEditText.setText(text);
        }
        if (hint != null) {
            mEditText.setHint(hint);
        }
        // Always applied, so a missing attribute explicitly makes the field multi-line.
        mEditText.setSingleLine(singleLine);
        // 0 means no input type was given, and the layout's input type is kept.
        if (inputType != 0) {
            mEditText.setInputType(inputType);
        }
        //获取自定义padding值，否则默认为0
        mLeftPadding = a.getDimensionPixelSize(13, 0);
        mRightPadding = a.getDimensionPixelSize(14, 0);
        //设置padding
        mEditText.setPadding(mLeftPadding, mEditText.getPaddingTop(), mRightPadding, mEditText.getPaddingBottom());
        // Recycled only after the last read of the array.
        a.recycle();
    }

    /**
     * 编辑框有数据就变高亮
     */
    public void setBottomLineHighSel() {
        // Bottom line turns the app's black color; the counterpart below restores the normal line
        // color.
        ll_line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_black));
    }

    /**
     * 编辑框有数据没有变高亮
     */
    public void setBottomLineNoSel() {
        ll_line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.line_main));
    }


    /**
     * A rule with an empty pattern always passes. Otherwise it fails when the match result differs
     * from regExpIsTrue; for example with addRegExpIsFalse("\\s+", msg) the text "  " matches,
     * true differs from false, so it fails.
     */
    private boolean onOneRegExp(RegExpBean raBean, String text, boolean autoShowMsg) {
        if (!TextUtils.isEmpty(raBean.mRegExp)) {
            if (matcherRegExp(raBean.mRegExp, text) != raBean.regExpIsTrue) {
                if (autoShowMsg) {
                    showErrorViewWithMsg(raBean.mErrorMsg);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Its pattern is tested against the width-adjusted text built in onRegExp, not the raw text.
     */
    public void addLengthRegExp(String regExp, String errorMsg) {
        mLengthRegExp = new RegExpBean(regExp, errorMsg);
    }

    public void addRegExp(String regExp, String errorMsg) {
        mRegExp.add(new RegExpBean(regExp, errorMsg));
    }

    /**
     * Adds a rule that passes only when the text does not match.
     */
    public void addRegExpIsFalse(String regExp, String errorMsg) {
        mRegExp.add(new RegExpBean(regExp, errorMsg, false));
    }

    public interface onFocusChangeListener {
        public void onFocusChange(boolean hasFocus);
    }

    /**
     * matches() needs the whole string to match: "\\d{3}" accepts "123" but rejects "1234". The
     * pattern is compiled again on every call.
     */
    public boolean matcherRegExp(String regExp, String text) {
        Pattern pattern = Pattern.compile(regExp);
        return pattern.matcher(text).matches();
    }

    /**
     * Inner, non-static class, so instances can only be created through a SelectItemView.
     */
    public class RegExpBean {
        public RegExpBean(String regExp, String errorMsg) {
            this(regExp, errorMsg, true);
        }

        public RegExpBean(String regExp, String errorMsg, boolean regExpIsTrue) {
            mErrorMsg = errorMsg;
            mRegExp = regExp;
            this.regExpIsTrue = regExpIsTrue;
        }

        public String mErrorMsg;
        public String mRegExp;
        public boolean regExpIsTrue = true;
    }

    /**
     * Returns false at the first failing rule, so later rules are not checked and only that rule's
     * message is shown.
     */
    public boolean onRegExp(boolean autoShowMsg) {
        LogUtils.i(this, mEditText.getText());
        if (mLengthRegExp != null) {
            String text = mEditText.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                // Each character outside the range 0x00 to 0xff becomes two asterisks, so the
                // length rule counts it as two: "ab中" becomes "ab**" (length 4), which passes
                // "^.{0,4}$" and fails "^.{0,3}$". Other rules still see the original text.
                text = text.replaceAll("[^\\x00-\\xff]", "**");
            }
            boolean Flag = onOneRegExp(mLengthRegExp, text, autoShowMsg);
            if (!Flag)
                return Flag;
        }
        for (int i = 0; i < mRegExp.size(); i++) {
            RegExpBean raBean = mRegExp.get(i);
            LogUtils.i(this, raBean);
            boolean Flag = onOneRegExp(raBean, mEditText.getText().toString(), autoShowMsg);
            if (!Flag)
                return Flag;
        }
        // The error is hidden only when every rule has passed.
        hideErrorView();
        return true;
    }

    /**
     * Only stores the flag; the current error display changes at the next showErrorViewWithMsg
     * call.
     */
    public void showErrorView(Boolean isShow) {
        hasErrorView = isShow;
    }

    /**
     * An empty message leaves the current error state untouched. With hasErrorView false, the
     * message text is still set but its container is hidden.
     */
    public void showErrorViewWithMsg(String msg) {
        if (mErrorTextView != null) {
            if (!TextUtils.isEmpty(msg)) {
                mErrorTextView.setText(msg);
                if (hasErrorView) {
                    ll_errorTextView.setVisibility(View.VISIBLE);
                    mErrorTextView.setVisibility(View.VISIBLE);
                } else {
                    ll_errorTextView.setVisibility(View.GONE);
                    mErrorTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void hideErrorView() {
        if (mErrorTextView != null) {
            ll_errorTextView.setVisibility(View.GONE);
            mErrorTextView.setVisibility(View.GONE);
        }
    }

    public SelectItemView(Context context) {
        super(context);
        init(context, null, 0);
    }


    public SelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }


    public SelectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public String getText() {
        return getText(true);
    }

    /**
     * Returns null when validation fails, so callers must check for null before using the result.
     */
    public String getText(boolean autoShowMsg) {
        if (mEditText != null) {
            if (onRegExp(autoShowMsg)) {
                return mEditText.getText().toString();
            }
        }
        return null;
    }

    public void setEditTextGravity(int gravity) {
        mEditText.setGravity(gravity);
    }

    public void setEditTextEnable(boolean enable) {
        mEditText.setEnabled(enable);
    }

    /**
     * Returns the hint trimmed, or "" when there is no field or no hint.
     */
    public String getHint() {
        if (mEditText == null) {
            return "";
        }
        CharSequence hint = mEditText.getHint();
        if (hint == null) {
            return "";
        }
        return hint.toString().trim();
    }

    /***
     * set Edittext hint
     */
    public void setHint(String hintStr) {
        // null is ignored, but an empty string clears the hint.
        if (hintStr != null) {
            mEditText.setHint(hintStr);
        }

    }


    /**
     * An empty or null title keeps the previous title.
     */
    public void setLeftTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mLeftTitleView.setText(title);
        }
    }

    /***
     * set contentText
     */
    public void setContentText(String content) {
        if (mEditText != null) {
            mEditText.setText(content);
        }
    }

    public void setEditTextBackgroundDrawable(int drawableId) {
        ll_EditTextWithDel.setBackgroundResource(drawableId);

    }

    /**
     * Each call appends another image to the right-hand slot and never removes earlier ones; the
     * image is returned so the caller can attach listeners to it.
     */
    public ImageView addRightImageView(int drawableId) {
        ImageView rightImageView = getImageView(drawableId);

        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        ll_Image_layout.addView(rightImageView, lp);

        return rightImageView;
    }

    public ImageView getImageView(int drawableId) {
        // The root of title_imageview must be an ImageView, or this cast throws.
        ImageView imageView = (ImageView) mInflater.inflate(R.layout.title_imageview, null);
        imageView.setImageResource(drawableId);
        return imageView;
    }


    public void setLineVisible(boolean isVisible) {
        ll_line.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


    public void setLineRedVisible(boolean isVisible) {
        ll_line_red.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
