/*
 * Builds a themed dialog from the dialog_fingerprint_guide layout with an open and a cancel
 * button. Builder.create inflates the layout and wires both buttons so each one dismisses the
 * dialog and then calls the matching listener given to setOnClickListener. It then sets the layout
 * as the dialog's content.
 */
package cn.midelor.bocbill.support.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.midelor.bocbill.R;

public class FingerPrintGuideDialog extends Dialog {


    public FingerPrintGuideDialog(Context context) {
        super(context);
    }

    public FingerPrintGuideDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Context context;

        private View.OnClickListener mPosClickListener;

        private View.OnClickListener mNegClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public FingerPrintGuideDialog create() {
            // instantiate the dialog with the custom Theme
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Uses the R.style.Dialog theme through the two-argument constructor.
            final FingerPrintGuideDialog dialog = new FingerPrintGuideDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_fingerprint_guide, null);

            Button btn_open = (Button)layout.findViewById(R.id.btn_open);
            Button btn_cancel = (Button)layout.findViewById(R.id.btn_cancel);

            // set the confirm button
            btn_open.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal comes before the callback, so the listener runs with the dialog
                    // already closing.
                    dialog.dismiss();
                    // The listener is read from the builder at click time, so calling
                    // setOnClickListener after create still applies to dialogs already built; a
                    // null listener means the button only dismisses.
                    if (mPosClickListener != null){
                        mPosClickListener.onClick(v);
                    }
                }
            });

            // set the cancel button
            btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (mNegClickListener != null){
                        mNegClickListener.onClick(v);
                    }
                }
            });
            // set the content view

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Either listener may be null.
         */
        public void setOnClickListener(View.OnClickListener posListener, View.OnClickListener negativeListener) {
            this.mPosClickListener = posListener;
            this.mNegClickListener = negativeListener;
        }

    }

}
