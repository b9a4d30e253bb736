/*
 * Builds a themed dialog from a fixed layout with an optional title, a message and one or two
 * buttons. The Builder only stores values through chained setters. create() inflates the layout
 * and decides what to show from those values. A button with no text is hidden; if the second
 * button is missing, the first gets a full-width background and the divider between them is
 * hidden. The resource-id overloads read their strings from the context when called, not when
 * create() runs.
 */
package cn.midelor.bocbill.support.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.midelor.bocbill.R;

/**
 * Thin Dialog subclass; all assembly happens in Builder.create().
 */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * theme is a style resource id; create() always passes R.style.Dialog.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);

    }

    /**
     * Each setter overwrites the previous value and returns the same builder for chaining. Each
     * create() call inflates and returns a new dialog.
     */
    public static class Builder {
        private Context context;

        private String positiveButtonText;

        private String negativeButtonText;

        private DialogInterface.OnClickListener positiveButtonClickListener;

        private DialogInterface.OnClickListener negativeButtonClickListener;

        private String title;

        private String message;

        /**
         * 0 leaves the message gravity as the layout defines it; any other value is passed to
         * TextView.setGravity.
         */
        int gravity;

        private int leftColor;

        private int rightColor;

        private View contentView;

        /**
         * Only matters when the title is empty. true keeps the title's space as INVISIBLE; false
         * removes it with GONE.
         */
        private boolean showTitle;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            // The resource text is read now, using the builder's context.
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder showTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);

            return this;
        }

        /**
         * Set the positive button resource and it's listener
         * 
         * @param positiveButtonText
         * @return
         */
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            // The listener is optional; without one the button still shows but does nothing on
            // click.
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         * 
         * @param negativeButtonText
         * @return
         */
        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setLeftColor(int leftColor) {
            this.leftColor = leftColor;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setRightColor(int rightColor) {
            this.rightColor = rightColor;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog, and set the content view
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_normal_layout, null);
            // The layout fills the window width and wraps its content height.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView textTitle = (TextView) layout.findViewById(R.id.title_dl);
            TextView textMsg = (TextView) layout.findViewById(R.id.message_dl);
            Button positiveButton = (Button) layout.findViewById(R.id.positive_dl);
            Button negativeButton = (Button) layout.findViewById(R.id.negative_dl);
            View lineBtn = layout.findViewById(R.id.line_btn);
            // set the title of the dialog
            if (!TextUtils.isEmpty(title)) {
                textTitle.setVisibility(View.VISIBLE);
                textTitle.setText(title);
            } else {
                textTitle.setVisibility(showTitle ? View.INVISIBLE : View.GONE);
            }
            // Set the Positive button listener
            if (positiveButtonText != null) {
                positiveButton.setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The click is forwarded with this dialog and BUTTON_POSITIVE. Nothing
                            // here dismisses the dialog, so the listener must call dismiss() if
                            // the dialog should close.
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // Only null text hides the button; an empty string still shows it.
                positiveButton.setVisibility(View.GONE);
            }
            // Set the Negative button listener
            if (negativeButtonText != null) {
                negativeButton.setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Forwarded with BUTTON_NEGATIVE; as with the positive button, the
                            // dialog stays open unless the listener dismisses it.
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                negativeButton.setVisibility(View.GONE);
                // With only the positive button left, it gets the background meant for a single
                // full-width button.
                positiveButton.setBackgroundResource(R.drawable.dialog_buttom_total_bg);

            }

            // The divider is shown only when both buttons are visible. For example, negative text
            // set and positive text null leaves the positive button GONE, so the divider is GONE
            // too.
            if (negativeButton.getVisibility() == View.GONE || positiveButton.getVisibility() == View.GONE) {
                lineBtn.setVisibility(View.GONE);
            } else {
                lineBtn.setVisibility(View.VISIBLE);
            }

            if (message != null) {
                // Leading and trailing whitespace is trimmed before display. A null message leaves
                // the layout's text as it is and also skips the gravity setting.
                textMsg.setText(message.trim());
                if (gravity != 0) {
                    textMsg.setGravity(gravity);
                }
            }

            dialog.setContentView(layout);

            return dialog;
        }
    }

}
