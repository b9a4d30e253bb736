/*
 * A merchant account entry made of two input fields with delete support, whose texts are joined
 * into one account number. A watcher on the left field moves focus to the right field when the
 * left text reaches eight characters. It also forwards every event to the single external watcher
 * set through addTextChangedListener. That external watcher is attached directly to the right
 * field too, so it hears edits from both halves.
 */
package cn.midelor.bocbill.support.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.midelor.bocbill.R;

/**
 * 商户账户 自定义控件
 */
public class MerchantAccountView extends LinearLayout {
    private Context mContext;
    private EditTextWithDel mEdLeftNumber, mEdRightNumber;

    public MerchantAccountView(Context context) {
        super(context);
        this.mContext = context;
        initViews(null, 0);
    }

    public MerchantAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initViews(attrs, defStyleAttr);
    }

    public MerchantAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews(attrs, 0);
    }

    /**
     * Stays null until addTextChangedListener runs. The left-field watcher checks for null before
     * forwarding each event.
     */
    private TextWatcher textWatcherOther;

    private void initViews(AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(mContext).inflate(R.layout.include_left_right_edit, this);
        mEdLeftNumber = (EditTextWithDel) findViewById(R.id.ed_left_number);
        mEdRightNumber = (EditTextWithDel) findViewById(R.id.ed_right_number);
        mEdLeftNumber.setLineVisible(false);
        mEdRightNumber.setLineVisible(false);

        mEdLeftNumber.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcherOther != null) {
                    textWatcherOther.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is read before the event is forwarded, so the length check below uses
                // the left field's text at this change.
                String accountStr = mEdLeftNumber.getText();
                if (textWatcherOther != null) {
                    textWatcherOther.onTextChanged(s, start, before, count);
                }
                // 左边输满8位后焦点跳到右边输入框
                if (accountStr.length() == 8) {
                    // Triggers only when the length is exactly 8, so text that jumps past 8
                    // characters in one change does not move focus.
                    mEdRightNumber.getEditText().requestFocus();
                    // Hiding the left field's delete icon is delayed by 200 ms, so it runs after
                    // the focus request above.
                    mEdLeftNumber.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEdLeftNumber.hideDelView();
                        }
                    }, 200);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textWatcherOther != null) {
                    textWatcherOther.afterTextChanged(s);
                }
            }
        });
    }

    /**
     * Each call adds the watcher to the right field but replaces the forwarding target. Only the
     * latest watcher also receives left-field events.
     */
    public void addTextChangedListener(TextWatcher textWatcher) {
        mEdRightNumber.getEditText().addTextChangedListener(textWatcher);
        textWatcherOther = textWatcher;
    }

    public String getLeftNumber() {
        return mEdLeftNumber.getText();
    }

    public String getRightNumber() {
        return mEdRightNumber.getText();
    }

    /**
     * 获取商户账户完整账号
     */
    public String getTotalMerchantAccountNumber() {
        // Plain concatenation with no separator. For example, left "12345678" and right "9012"
        // give "123456789012".
        return mEdLeftNumber.getText() + mEdRightNumber.getText();
    }
}
