package cn.midelor.bocbill.support.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.midelor.bocbill.R;

/**
 * Message dialog with an optional title and a single button.
 */
public class CustomMsgDialog extends Dialog {

    public CustomMsgDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private int textSize;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Text size of the message, in sp.
         */
        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public CustomMsgDialog create() {
            final CustomMsgDialog dialog = new CustomMsgDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.baseui_dialog_msg, null);
            TextView titleView = layout.findViewById(R.id.baseui_msg_title);
            TextView messageView = layout.findViewById(R.id.baseui_msg_message);
            Button positiveButton = layout.findViewById(R.id.baseui_msg_positive);

            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
            messageView.setText(message == null ? "" : message.trim());
            if (textSize > 0) {
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
            positiveButton.setText(TextUtils.isEmpty(positiveButtonText)
                    ? context.getString(R.string.TF07_3) : positiveButtonText);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveButtonClickListener != null) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
