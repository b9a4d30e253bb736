package cn.midelor.bocbill.support.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.StringRes;

import cn.midelor.bocbill.R;

/**
 * Confirmation dialog: title, hint, a cancel button that closes it and a confirm button reported to the caller.
 */
public class CommonConfirmDialog extends Dialog {
    private int titleRes;
    private int hintRes;
    private OnConfirmClickListener positiveClickListener;

    public interface OnConfirmClickListener {
        void onClick(CommonConfirmDialog dialog);
    }

    public CommonConfirmDialog(Context context) {
        super(context, R.style.Dialog);
    }

    public void setTitleMsg(@StringRes int titleRes) {
        this.titleRes = titleRes;
    }

    public void setHintMsg(@StringRes int hintRes) {
        this.hintRes = hintRes;
    }

    public void setOnPositiveClickListener(OnConfirmClickListener listener) {
        this.positiveClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baseui_dialog_common_confirm);
        TextView titleView = findViewById(R.id.baseui_confirm_title);
        TextView hintView = findViewById(R.id.baseui_confirm_hint);
        Button negativeButton = findViewById(R.id.baseui_confirm_negative);
        Button positiveButton = findViewById(R.id.baseui_confirm_positive);

        if (titleRes != 0) {
            titleView.setText(titleRes);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (hintRes != 0) {
            hintView.setText(hintRes);
        } else {
            hintView.setVisibility(View.GONE);
        }
        negativeButton.setText(R.string.SC02_3);
        positiveButton.setText(R.string.SC02_2);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveClickListener != null) {
                    positiveClickListener.onClick(CommonConfirmDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }
}
