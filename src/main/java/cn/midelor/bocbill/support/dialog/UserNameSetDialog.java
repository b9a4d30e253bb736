/*
 * Dialog for entering a user name of at most 20 characters, built through the nested Builder.
 * create inflates the layout and prefills the field with the old text. It limits input with a
 * length filter, a newline-stripping filter and the emoji filter, and keeps an n/20 counter label
 * up to date. The positive button stores the text in a static field that getmAmount reads, then
 * calls the caller's listener; the negative button only dismisses.
 */
package cn.midelor.bocbill.support.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.widget.ClearEditText;

public class UserNameSetDialog extends Dialog {
    public UserNameSetDialog(Context context){
        super(context);
    }

    /**
     * Static, so the last confirmed text is shared by every instance of this class, not kept per
     * dialog.
     */
    private static String mInputText;
    public String getmAmount(){
        return mInputText;
    }
    public UserNameSetDialog(Context context, int theme){
        super(context, theme);
    }
    public static class Builder{
        private Context context;
        private String mOldText;
        /**
         * text must not be null, because create calls its length() to place the cursor before any
         * empty check.
         */
        public Builder(Context context, String text){
            this.context =context;
            this.mOldText=text;
        }
        /**
         * 设置确定按钮的事件响应
         */
        private OnClickListener positiveButtonClickListener;
        public Builder setPositiveListener(OnClickListener listener) {
            this.positiveButtonClickListener=listener;
            return this;
        }

        /**
         *创建自定义的Dialog
         * @return 返回该dialog
         */
        public UserNameSetDialog create(){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final UserNameSetDialog dialog = new UserNameSetDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_set_username_layout, null);

            Button positiveButton = (Button) layout.findViewById(R.id.positive_dl);
            Button negativeButton = (Button) layout.findViewById(R.id.negative_dl);

            final ClearEditText amountET = (ClearEditText) layout.findViewById(R.id.et_amount);
            amountET.setText(mOldText);
            // Places the cursor after the prefilled text.
            amountET.setSelection(mOldText.length());
            final TextView hintText = (TextView) layout.findViewById(R.id.id_hint_text);
            // 输入字符过滤

            InputFilter filter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    String txt = source.toString();
                    // Newlines in typed or pasted text are removed; returning null accepts the
                    // source unchanged.
                    if (txt.contains("\n")) {
                        txt = txt.replace("\n", "");
                        return txt;
                    }
                    return null;
                }
            };
            // Input is capped at 20 characters, which matches the n/20 counter.
            amountET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20),filter,AndroidUtils.getEmjoFilter()});

            //点击按钮之后dialog消失
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            if(TextUtils.isEmpty(mOldText)){
                hintText.setText("0/20");
            }else {
                hintText.setText(mOldText.length()+"/20");
            }
            amountET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Counts the field's full text after each edit; for example, a 7-character
                    // name shows 7/20.
                    String text = amountET.getText().toString();
                    int length = text.length();
                    hintText.setText(length+"/20");
                }
            });

            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is saved before the listener runs, so the listener can read it
                    // through getmAmount. The dialog stays open unless the listener dismisses it.
                    mInputText=amountET.getText().toString();
                    if (positiveButtonClickListener!=null) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }
    }
    @Override
    public void show() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Width is 80% of the default display width, such as 864 px on a 1080 px wide display;
            // the int cast drops any fraction.
            lp.width = (int) (dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * 0.8); // 宽度
            dialogWindow.setAttributes(lp);
        }
        super.show();
    }

}
