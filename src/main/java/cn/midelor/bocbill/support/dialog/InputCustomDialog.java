package cn.midelor.bocbill.support.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.midelor.bocbill.R;

/**
 * Dialog with a title, one input field, an error line and cancel / confirm buttons.
 * Confirm hands the trimmed input to the caller, who decides when to dismiss.
 */
public class InputCustomDialog extends Dialog {
    private EditText inputEdit;
    private Button positiveBtn;
    private TextView errorView;

    public interface OnTextWatcherListener {
        void afterTextChanged(InputCustomDialog dialog, Editable editable);
    }

    public interface OnConfirmClickListener {
        void onConfirmClick(InputCustomDialog dialog, String input);
    }

    public InputCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public EditText getInputEdit() {
        return inputEdit;
    }

    public Button getPositiveBtn() {
        return positiveBtn;
    }

    /**
     * Shows or hides the error line under the input.
     */
    public void showErrorMsg(boolean show) {
        if (errorView != null) {
            errorView.setVisibility(show && !TextUtils.isEmpty(errorView.getText()) ? View.VISIBLE : View.GONE);
        }
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String errorMsg;
        private int inputType = -1;
        private int maxLength;
        private InputFilter filter;
        private OnTextWatcherListener textWatcherListener;
        private OnConfirmClickListener confirmClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }

        public Builder setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setFilter(InputFilter filter) {
            this.filter = filter;
            return this;
        }

        public Builder addTextChangedListener(OnTextWatcherListener listener) {
            this.textWatcherListener = listener;
            return this;
        }

        public Builder setOnConfirmClickListener(OnConfirmClickListener listener) {
            this.confirmClickListener = listener;
            return this;
        }

        public InputCustomDialog build() {
            final InputCustomDialog dialog = new InputCustomDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.baseui_dialog_input, null);
            TextView titleView = layout.findViewById(R.id.baseui_input_title);
            dialog.inputEdit = layout.findViewById(R.id.baseui_input_edit);
            dialog.errorView = layout.findViewById(R.id.baseui_input_error);
            dialog.positiveBtn = layout.findViewById(R.id.baseui_input_positive);
            Button negativeBtn = layout.findViewById(R.id.baseui_input_negative);

            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            dialog.errorView.setText(errorMsg == null ? "" : errorMsg);
            dialog.errorView.setVisibility(View.GONE);

            if (inputType != -1) {
                dialog.inputEdit.setInputType(inputType);
            }
            List<InputFilter> filters = new ArrayList<>();
            if (filter != null) {
                filters.add(filter);
            }
            if (maxLength > 0) {
                filters.add(new InputFilter.LengthFilter(maxLength));
            }
            dialog.inputEdit.setFilters(filters.toArray(new InputFilter[0]));
            dialog.inputEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    dialog.showErrorMsg(false);
                    if (textWatcherListener != null) {
                        textWatcherListener.afterTextChanged(dialog, s);
                    }
                }
            });

            negativeBtn.setText(R.string.RG07_2);
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.positiveBtn.setText(R.string.TF07_3);
            dialog.positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmClickListener != null) {
                        confirmClickListener.onConfirmClick(dialog, dialog.inputEdit.getText().toString().trim());
                    } else {
                        dialog.dismiss();
                    }
                }
            });

            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
            dialog.inputEdit.requestFocus();
            return dialog;
        }
    }
}
