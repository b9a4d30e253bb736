package cn.midelor.bocbill.model.usermanger.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.PasswordInputView;

public class CashierSetPwdActivity_ViewBinding implements Unbinder {
    private CashierSetPwdActivity target;

    @UiThread
    public CashierSetPwdActivity_ViewBinding(CashierSetPwdActivity target, View source) {
        this.target = target;

        target.passwordView = Utils.findRequiredViewAsType(source, R.id.password_view, "field 'passwordView'", PasswordInputView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CashierSetPwdActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.passwordView = null;
    }
}
