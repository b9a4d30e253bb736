/*
 * ButterKnife binding for LoginCashierConfirmPwdActivity. The constructor finds the confirm button
 * and password view in the given root, writes them into the activity's fields and routes confirm
 * clicks to onViewClicked through a debouncing listener. unbind clears those fields and the
 * listener, and may run only once.
 */
package cn.midelor.bocbill.model.login.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.PasswordInputView;

public class LoginCashierConfirmPwdActivity_ViewBinding implements Unbinder {
    private LoginCashierConfirmPwdActivity target;
    /**
     * Kept so that unbind can remove the click listener.
     */
    private View tvConfirmView;

    @UiThread
    public LoginCashierConfirmPwdActivity_ViewBinding(LoginCashierConfirmPwdActivity target, View source) {
        this.target = target;

        // A required lookup, so a layout without this view fails here with a message naming the
        // field and method being bound.
        View view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
        target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        tvConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.passwordView = Utils.findRequiredViewAsType(source, R.id.password_view, "field 'passwordView'", PasswordInputView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginCashierConfirmPwdActivity target = this.target;
        // The target is nulled below, so a second unbind call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvConfirm = null;
        target.passwordView = null;

        tvConfirmView.setOnClickListener(null);
        tvConfirmView = null;
    }
}
