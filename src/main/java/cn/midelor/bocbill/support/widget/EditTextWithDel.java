/*
 * A LinearLayout compound input built from an inflated layout holding an EditText, a clear icon,
 * an optional left title, a bottom line, a red line and an error label. init applies XML
 * attributes to the editor. An internal TextWatcher then toggles the clear icon as the text
 * changes and forwards each callback to one caller-supplied watcher. Validation rules added
 * through the add*RegExp methods are checked by onRegExp, which runs when the editor loses focus
 * and inside getText; the first failing rule's message is shown, and gaining focus hides it again.
 * Focus also switches the bottom line colour between app_black and line_main.
 */
package cn.midelor.bocbill.support.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.utils.LogUtils;
import cn.midelor.bocbill.support.utils.input.ChineseInputFilter;
import cn.midelor.bocbill.support.utils.input.EnglishInputFilter;
import cn.midelor.bocbill.support.utils.input.InputUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class EditTextWithDel extends LinearLayout {


    /**
     * When false, showErrorViewWithMsg still sets the message text but keeps the error row hidden;
     * set from XML styleable index 4 or through showErrorView.
     */
    private boolean                  hasErrorView       = true;
    private ImageView                mDelImageView;
    private EditText                 mEditText;
    /**
     * Gate read by showDelView; afterTextChanged sets it true whenever the text is non-empty and
     * focus gain recomputes it from the text, so a false set earlier lasts only until one of those
     * runs.
     */
    private boolean                  hasDelView         = true;
    private TextView                 mLeftTitleView;
    /**
     * Only stored and returned by its setter and getter; the length limit actually installed on
     * the editor comes from the XML attribute read in init.
     */
    private int                      mMaxInputLength;

    /**
     * 正则
     */
    private List<RegExpBean>         mRegExp            = new ArrayList<RegExpBean>();
    /**
     * 长度
     */
    private RegExpBean               mLengthRegExp      = null;
    private LinearLayout             ll_EditTextWithDel;
    private TextView                 mErrorTextView;
    private TextWatcher              mTextWatcher;
    private LinearLayout             ll_line;
    private LinearLayout             ll_line_red;
    private LinearLayout             ll_errorTextView;
    /**
     * Clearing with null fires afterTextChanged with empty text, which hides this icon again.
     */
    public View.OnClickListener      delClickListener   = new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                mEditText.setText(null);
                                                            }
                                                        };
    private Context                  context;
    private LinearLayout             ll_Image_layout;
    /**
     * 分割线是否显示
     */
    private boolean                  dismissLine;
    /**
     * 左右内边距
     */
    private int                      mLeftPadding, mRightPadding;
    private onFocusChangeListener    onFocusChangeExtraListener;
    private View.OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
                                                            @Override
                                                            public void onFocusChange(View view, boolean b) {
                                                                // Gaining focus clears any shown error, so a message
                                                                // stays visible only until the user returns to the
                                                                // field.
                                                                if (b){
                                                                    hideErrorView();
                                                                    mDelImageView.setVisibility(mEditText.getText().toString().length() > 0 ? VISIBLE : View.GONE);
                                                                    hasDelView = mEditText.getText().toString().length() > 0 ? true : false;

                                                                    ll_line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_black));
                                                                } else{
                                                                    // Losing focus validates with messages shown; the
                                                                    // boolean result is dropped here, so callers that
                                                                    // need it must call onRegExp or getText themselves.
                                                                    onRegExp(true);
                                                                    mDelImageView.setVisibility(View.GONE);
                                                                    ll_line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.line_main));
                                                                }
                                                                // The extra listener is called after the built-in
                                                                // handling, for both focus gain and loss.
                                                                if (onFocusChangeExtraListener != null){
                                                                    onFocusChangeExtraListener.onFocusChange(b);
                                                                }
                                                            }
                                                        };

    public EditTextWithDel(Context context) {
        super(context);
        init(context, null, 0);
    }

    public EditTextWithDel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet, 0);
    }

    public EditTextWithDel(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context, attributeSet, i);
    }

    /**
     * A rule passes when its pattern is empty or when the whole-string match result equals
     * regExpIsTrue. Example: a rule from addRegExpIsFalse with pattern \d+ and text 123 matches
     * (true), which differs from false, so it fails and, if hasError, its message is shown.
     */
    private boolean onOneRegExp(RegExpBean regExpBean, String str, boolean hasError) {
        boolean reBoolean = true;
        if (!TextUtils.isEmpty(regExpBean.mRegExp) && (matcherRegExp(regExpBean.mRegExp, str) != regExpBean.regExpIsTrue)) {
            reBoolean = false;
            if (hasError){
                showErrorViewWithMsg(regExpBean.mErrorMsg);
            }
        }
        return reBoolean;
    }

    /**
     * 添加长度正则
     */
    public void addLengthRegExp(String regExp, String errorMsg) {
        // Only one length rule is kept; a later call replaces the earlier one. It is matched
        // against the text with each character above 0xFF doubled, see onRegExp.
        mLengthRegExp = new RegExpBean(regExp, errorMsg);
    }

    /**
     * 添加正则
     */
    public void addRegExp(String regExp, String errorMsg) {
        RegExpBean regExpBean = new RegExpBean(regExp, errorMsg);
        // Rules are checked in the order added, after the length rule.
        mRegExp.add(regExpBean);
    }

    /**
     * 添加必须不匹配的正则
     */
    public void addRegExpIsFalse(String str, String errorMsg) {
        // The text must not match str in full for this rule to pass.
        RegExpBean regExpBean = new RegExpBean(str, errorMsg, false);
        mRegExp.add(regExpBean);
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        // Holds a single watcher; a new call replaces the previous one rather than adding to it,
        // and the internal textWatcher forwards the three callbacks to it.
        mTextWatcher = textWatcher;
    }

    /**
     * Returns the trimmed raw text with no validation; returns an empty string if the editor is
     * absent or reading it throws.
     */
    public String getContentText() {
        if (mEditText == null){
            return "";
        } else{
            try{
                return mEditText.getText().toString().trim();
            }catch (Exception e){
                return "";
            }

        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getHint() {
        return mEditText == null ? "" : mEditText.getHint().toString().trim();
    }

    public TextView getLeftTitleView() {
        return mLeftTitleView;
    }

    public int getMaxInputLength() {
        return mMaxInputLength;
    }

    public onFocusChangeListener getOnFocusChangeExtraListener() {
        return onFocusChangeExtraListener;
    }

    /**
     * Validates with error messages shown; returns null when any rule fails.
     */
    public String getText() {
        return getText(true);
    }

    public EditText getTextView() {
        return mEditText;
    }

    public ImageView getmDelImageView() {
        return mDelImageView;
    }

    public void hideDelView() {
        if (mDelImageView != null){
            mDelImageView.setVisibility(View.GONE);
            hasDelView = false;
        }
    }

    public void hideErrorView() {
        if (mErrorTextView != null){
            ll_errorTextView.setVisibility(View.GONE);
            mErrorTextView.setVisibility(View.GONE);
        }
    }

    public void hidePasswordText() {
        // Swapping the transformation method changes how the text is drawn, so the view is redrawn
        // and the caret is put after the last character.
        mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEditText.postInvalidate();
        mEditText.setSelection(mEditText.length());
    }

    public void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        // Inflating with this as parent attaches the layout's children directly to this
        // LinearLayout; every lookup below depends on those ids existing in that layout.
        LayoutInflater.from(context).inflate(R.layout.edit_text_with_del, this);
        ll_EditTextWithDel = (LinearLayout) findViewById(R.id.llayout_edit_text);
        mEditText = (EditText) findViewById(R.id.edit_text);
        mDelImageView = (ImageView) findViewById(R.id.iv_del);
        mLeftTitleView = (TextView) findViewById(R.id.id_left_title);
        ll_Image_layout = (LinearLayout) findViewById(R.id.ll_Image_layout);
        ll_line = (LinearLayout) findViewById(R.id.ll_line_common);
        ll_line_red = (LinearLayout) findViewById(R.id.ll_line_red);
        ll_errorTextView = (LinearLayout) findViewById(R.id.ll_errorTextView);
        mErrorTextView = (TextView) findViewById(R.id.tv_error);
        // Listeners are attached before attributes are applied, so text set from XML later in init
        // already passes through textWatcher and shows the clear icon.
        mEditText.addTextChangedListener(textWatcher);
        mDelImageView.setOnClickListener(delClickListener);
        mDelImageView.setVisibility(View.GONE);
        mEditText.setOnFocusChangeListener(onFocusChangeListener);
        int ellipsizeInt = -1;
        // Styleable values are compared by raw index below; each branch either applies its value
        // to the editor at once or keeps it in a local for the block after the loop.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EditTextWithDel, defStyle, 0);
        int N = a.getIndexCount();
        int maxInputLength = -1;
        float defaultFloat = 15f;
        ColorStateList textColor = null, hintColor = null;
        CharSequence hint = null, text = "";
        int inputTypeInt = EditorInfo.TYPE_NULL;
        boolean mSingleLine = false, useLeftTitleView = false;
        // getIndexCount and getIndex visit only attributes that are actually set, so unset ones
        // keep the local defaults declared above.
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            // Tested with a separate if, outside the else-if chain that follows; no later branch
            // matches index 4.
            if (attr == 4){
                hasErrorView = a.getBoolean(attr, true);

            }
            if (attr == 0){
                dismissLine = a.getBoolean(attr, false);
            } else if (attr == 3){
                hasDelView = a.getBoolean(attr, true);
            } else if (attr == 21){
                // getDimension returns pixels, hence COMPLEX_UNIT_PX when sizing the editor's
                // text.
                defaultFloat = a.getDimension(attr, defaultFloat);
                mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFloat);
            } else if (attr == 10){
                maxInputLength = a.getInt(attr, -1);
            } else if (attr == 5){
                useLeftTitleView = a.getBoolean(attr, useLeftTitleView);
            } else if (attr == 16){
                mSingleLine = a.getBoolean(attr, mSingleLine);
            } else if (attr == 12){
                mEditText.setMinLines(a.getInt(attr, -1));
            } else if (attr == 11){
                mEditText.setMaxLines(a.getInt(attr, -1));
            } else if (attr == 9){
                mEditText.setLines(a.getInt(attr, -1));
            } else if (attr == 18){
                textColor = a.getColorStateList(attr);
            } else if (attr == 19){
                hintColor = a.getColorStateList(attr);
            } else if (attr == 20){
                mEditText.setTextIsSelectable(a.getBoolean(attr, false));
            } else if (attr == 8){
                // this attribute is ignored
            } else if (attr == 1){
                ellipsizeInt = a.getInt(attr, ellipsizeInt);
            } else if (attr == 7){
                inputTypeInt = a.getInt(attr, EditorInfo.TYPE_NULL);
            } else if (attr == 6){
                hint = a.getText(attr);
            } else if (attr == 17){
                text = a.getText(attr);
            }
        }
        // Values 1 to 4 map to START, MIDDLE, END and MARQUEE; the default -1 or any other value
        // leaves the editor's ellipsize unchanged.
        switch (ellipsizeInt){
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
        if (textColor != null){
            mEditText.setTextColor(textColor);
        }
        if (hintColor != null){
            mEditText.setHintTextColor(hintColor);
        }
        // A non-negative limit replaces every filter on the editor with one LengthFilter, so for
        // example 11 caps input at 11 characters.
        if (maxInputLength >= 0){
            mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxInputLength) });
        }
        if (useLeftTitleView){
            mLeftTitleView.setVisibility(View.VISIBLE);
        } else{
            mLeftTitleView.setVisibility(View.GONE);
        }
        // Empty text is skipped so the editor keeps the text defined in its layout.
        if (!TextUtils.isEmpty(text)){
            mEditText.setText(text);
        }
        if (hint != null){
            mEditText.setHint(hint);
        }
        // Always applied, so without the attribute the editor is set to non-single-line (false).
        this.mEditText.setSingleLine(mSingleLine);
        // TYPE_NULL doubles as the not-set marker, so an explicit TYPE_NULL input type from XML is
        // not applied here.
        if (inputTypeInt != EditorInfo.TYPE_NULL){
            this.mEditText.setInputType(inputTypeInt);
        }
        // Read outside the loop with default 0; only left and right padding change, while top and
        // bottom keep the editor's own values.
        mLeftPadding = a.getDimensionPixelSize(13, 0);
        mRightPadding = a.getDimensionPixelSize(14, 0);
        mEditText.setPadding(mLeftPadding, mEditText.getPaddingTop(), mRightPadding, mEditText.getPaddingBottom());
        if (dismissLine){
            setLineVisible(false);
        }
        // The TypedArray is recycled only after the padding reads above, which still need it.
        a.recycle();
    }

    /**
     * @param regExp 正则表达式
     * @param str    要匹配的字符串。
     * @return 如果字符串符合给定的正则表达式则返回 true, 否则返回 false
     */
    public boolean matcherRegExp(String regExp, String str) {
        // Compiles the pattern on every call; matches() needs the whole string to match, not just
        // a part of it. An invalid pattern throws PatternSyntaxException.
        return Pattern.compile(regExp).matcher(str).matches();
    }

    /**
     * 是否符合正则
     *
     * @param hasErrorShow true为验证提示
     */
    public boolean onRegExp(boolean hasErrorShow) {
        LogUtils.i(this, mEditText.getText());
        if (mLengthRegExp != null){
            // Each character outside 0x00-0xFF becomes two asterisks so wide characters count
            // twice: ab中 becomes ab**, length 4, so a length rule of .{1,4} passes while .{1,3}
            // fails.
            String str = mEditText.getText().toString().replaceAll("[^\\x00-\\xff]", "**");
            boolean result = onOneRegExp(mLengthRegExp, str, hasErrorShow);
            if (!result){
                return result;
            }
        }
        // Stops at the first failing rule, so at most one message is shown per run.
        for (int i = 0; i < mRegExp.size(); i++) {
            RegExpBean regExpBean = mRegExp.get(i);
            LogUtils.i(this, regExpBean);
            boolean result = onOneRegExp(regExpBean, mEditText.getText().toString(), hasErrorShow);
            if (!result){
                return result;
            }
        }
        // Reached only when every rule passes; any previous error message is cleared.
        hideErrorView();
        return true;
    }

    public void setBottomLineHighSel() {

        ll_line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_black));
    }

    public void setBottomLineNoSel() {

        ll_line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.line_main));
    }

    public void setContentText(String contentText) {
        if (mEditText != null){
            mEditText.setText(contentText);
        }
    }

    public void setEditTextBackgroundDrawable(int drawableId) {
        ll_EditTextWithDel.setBackgroundResource(drawableId);
    }

    public void setEditTextEnable(boolean flag) {
        mEditText.setEnabled(flag);
    }

    public void setEditTextGravity(int gravity) {
        mEditText.setGravity(gravity);
    }

    public void setHasDelView(boolean hasDelView) {
        // Only stores the flag; the icon's visibility changes at the next showDelView call.
        this.hasDelView = hasDelView;
    }

    public void setHint(String hintText) {
        if (hintText != null){
            mEditText.setHint(hintText);
        }
    }

    public void setLeftTitle(String title) {
        // A null or empty title is ignored and the current title text is kept.
        if (!TextUtils.isEmpty(title)){
            mLeftTitleView.setText(title);
        }
    }

    public void setLineRedVisible(boolean visible) {
        ll_line_red.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLineVisible(boolean visible) {
        ll_line.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMaxInputLength(int maxInputLength) {
        mMaxInputLength = maxInputLength;
    }

    public void setOnFocusChangeExtraListener(onFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeExtraListener = onFocusChangeListener;
    }

    public void setOnlyInputChinese() {
        InputUtils.setInputFilter(mEditText, new ChineseInputFilter());
    }

    public void setOnlyInputEnglish() {
        InputUtils.setInputFilter(mEditText, new EnglishInputFilter());
    }

    public void setSelectionToEnd() {
        if (mEditText != null){
            mEditText.setSelection(mEditText.getText().length());
        }
    }


    public void showDelView() {
        if (mDelImageView != null){
            // Visibility follows hasDelView only; the text itself is not checked here.
            if (hasDelView){
                mDelImageView.setVisibility(View.VISIBLE);
            } else{
                mDelImageView.setVisibility(View.GONE);
            }
        }
    }


    public void showDeleteView(Boolean isShow) {
        this.hasDelView = isShow;
    }

    public void showErrorView(Boolean isShow) {
        this.hasErrorView = isShow;
    }

    /**
     * 显示错误信息
     */
    public void showErrorViewWithMsg(String msg) {
        // A null or empty message is ignored and leaves the current error state as it is. The text
        // is set even when hasErrorView is false; only the row stays hidden.
        if (mErrorTextView != null && !TextUtils.isEmpty(msg)){
            mErrorTextView.setText(msg);
            if (hasErrorView){
                ll_errorTextView.setVisibility(View.VISIBLE);
                mErrorTextView.setVisibility(View.VISIBLE);
            } else{
                ll_errorTextView.setVisibility(View.GONE);
                mErrorTextView.setVisibility(View.GONE);
            }

        }
    }

    public void showPasswordText() {
        mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        mEditText.postInvalidate();
        mEditText.setSelection(mEditText.length());
    }

    public String getText(boolean hasErrorShow) {
        // onRegExp runs only when the editor exists; the trimmed text is returned only if all
        // rules pass, otherwise null.
        if (mEditText != null && onRegExp(hasErrorShow)){
            return mEditText.getText().toString().trim();
        }
        return null;
    }


    // 文字变动监听事件
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // The caller's watcher is called before the clear icon is updated.
            if (mTextWatcher != null){
                mTextWatcher.afterTextChanged(editable);
            }
            if (TextUtils.isEmpty(editable.toString())){
                hideDelView();
            } else{
                // Non-empty text re-enables the icon flag, overriding an earlier
                // setHasDelView(false), and the icon shows for any non-empty text, including text
                // set while the editor lacks focus.
                hasDelView = true;
                showDelView();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (mTextWatcher != null){
                mTextWatcher.beforeTextChanged(charSequence, start, before, count);
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (mTextWatcher != null){
                mTextWatcher.onTextChanged(charSequence, start, before, count);
            }
        }
    };

    public interface onFocusChangeListener {
        void onFocusChange(boolean hasFocus);
    }

    /**
     * Inner class, so each instance holds a reference to the enclosing view. regExpIsTrue tells
     * whether the text must match mRegExp (true) or must not (false); an empty mRegExp makes the
     * rule always pass.
     */
    public class RegExpBean {
        public String  mErrorMsg;
        public String  mRegExp;
        public boolean regExpIsTrue = true;

        public RegExpBean(String regex, String msg) {
            this(regex, msg, true);
        }

        public RegExpBean(String regex, String msg, boolean regExpIsTrue) {
            mErrorMsg = msg;
            mRegExp = regex;
            this.regExpIsTrue = regExpIsTrue;
        }
    }
}
