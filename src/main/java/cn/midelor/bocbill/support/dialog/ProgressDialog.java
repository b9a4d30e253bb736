package cn.midelor.bocbill.support.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.midelor.bocbill.R;

/**
 * Loading dialog: a spinner with an optional message.
 */
public class ProgressDialog extends Dialog {
    private final String message;

    public ProgressDialog(Context context, String message) {
        super(context, R.style.Dialog);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baseui_dialog_progress);
        setCanceledOnTouchOutside(false);
        TextView messageView = findViewById(R.id.baseui_progress_message);
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }
}
