package cn.midelor.bocbill.support.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 按钮仅在所有输入框都至少输入 minLength 个字符时可点击
 */
public class AutoEnableTextWatcher implements TextWatcher {
    private final View button;
    private final int minLength;
    private final EditText[] fields;

    private AutoEnableTextWatcher(View button, int minLength, EditText[] fields) {
        this.button = button;
        this.minLength = minLength;
        this.fields = fields;
    }

    public static void bind(View button, int minLength, EditText[] fields) {
        AutoEnableTextWatcher watcher = new AutoEnableTextWatcher(button, minLength, fields);
        for (EditText field : fields) {
            field.addTextChangedListener(watcher);
        }
        watcher.afterTextChanged(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean enabled = true;
        for (EditText field : fields) {
            if (field.getText() == null || field.getText().toString().trim().length() < minLength) {
                enabled = false;
                break;
            }
        }
        button.setEnabled(enabled);
    }
}
