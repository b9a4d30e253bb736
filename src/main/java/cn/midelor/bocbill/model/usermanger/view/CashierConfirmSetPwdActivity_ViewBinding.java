/*
 * Binds CashierConfirmSetPwdActivity's confirm text and password view from a root view and sends
 * confirm clicks to onViewClicked through a debouncing listener. unbind nulls the fields, removes
 * that listener, and throws if called a second time.
 */
package cn.midelor.bocbill.model.usermanger.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.PasswordInputView;

public class CashierConfirmSetPwdActivity_ViewBinding implements Unbinder {
    private CashierConfirmSetPwdActivity target;

    private View confirmView;

    @UiThread
    public CashierConfirmSetPwdActivity_ViewBinding(final CashierConfirmSetPwdActivity target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the click handler, so its description names both;
        // castView then checks the type.
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
        target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        // The view is kept so unbind can detach the listener after the target's fields are
        // cleared.
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.passwordView = Utils.findRequiredViewAsType(source, R.id.password_view, "field 'passwordView'", PasswordInputView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CashierConfirmSetPwdActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvConfirm = null;
        target.passwordView = null;

        // Removing the listener stops later clicks from reaching an activity whose view fields are
        // now null.
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
