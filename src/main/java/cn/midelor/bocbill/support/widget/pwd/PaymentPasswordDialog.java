package cn.midelor.bocbill.support.widget.pwd;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Shows the {@link PaymentPasswordDialogFragment} on a screen:
 * {@code PaymentPasswordDialog.with(activity).setListener(listener).show()}.
 */
public class PaymentPasswordDialog {
    private static final String TAG = "PaymentPasswordDialog";

    private final FragmentActivity activity;
    private final PaymentPasswordDialogFragment fragment = new PaymentPasswordDialogFragment();

    private PaymentPasswordDialog(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PaymentPasswordDialog with(FragmentActivity activity) {
        return new PaymentPasswordDialog(activity);
    }

    public PaymentPasswordDialog setListener(PaymentPasswordDialogFragment.OnPwdDialogClickListener listener) {
        fragment.setOnPwdDialogClickListener(listener);
        return this;
    }

    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.isStateSaved() || fragment.isAdded()) {
            return;
        }
        fragment.show(manager, TAG);
    }

    public void clearPwd() {
        fragment.clearPwd();
    }

    public void dismiss() {
        if (fragment.isAdded()) {
            fragment.dismissAllowingStateLoss();
        }
    }
}
