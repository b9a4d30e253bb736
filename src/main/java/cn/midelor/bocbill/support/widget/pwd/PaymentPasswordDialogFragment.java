package cn.midelor.bocbill.support.widget.pwd;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.PasswordInputView;

import securekeyboard.KeyboardBinder;
import securekeyboard.SecureKeyboard;

/**
 * Password entry sheet: a row of PIN boxes typed with the {@link SecureKeyboard}. Every change is reported to the
 * listener, with whether all boxes are filled; closing it (icon or back key) is reported too.
 */
public class PaymentPasswordDialogFragment extends DialogFragment {
    private OnPwdDialogClickListener listener;
    private PasswordInputView passwordView;
    private SecureKeyboard keyboard;

    public interface OnPwdDialogClickListener {
        void onPwdBackClickListener();

        void onPwdCompleteListener(String pwd, boolean isComplete);
    }

    public void setOnPwdDialogClickListener(OnPwdDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    close();
                    return true;
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.baseui_dialog_payment_pwd, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener == null) {
            // recreated by the system without its caller: nothing to report to
            dismissAllowingStateLoss();
            return;
        }
        passwordView = view.findViewById(R.id.baseui_pwd_input);
        view.findViewById(R.id.baseui_pwd_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        keyboard = SecureKeyboard.create(view.getContext());
        keyboard.bind(new KeyboardBinder(passwordView));
        passwordView.bindKeyBoard(keyboard);
        passwordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    String pwd = s.toString();
                    listener.onPwdCompleteListener(pwd, pwd.length() == passwordView.getMaxPasswordLength());
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        if (keyboard != null) {
            keyboard.show();
        }
    }

    /**
     * Empties the boxes.
     */
    public void clearPwd() {
        if (passwordView != null) {
            // the host's own clearing is not reported back to it as input
            OnPwdDialogClickListener l = listener;
            listener = null;
            passwordView.setText("");
            listener = l;
        }
    }

    private void close() {
        OnPwdDialogClickListener l = listener;
        dismissAllowingStateLoss();
        if (l != null) {
            l.onPwdBackClickListener();
        }
    }

    @Override
    public void onDestroyView() {
        if (keyboard != null) {
            keyboard.release();
            keyboard = null;
        }
        super.onDestroyView();
    }
}
