/*
 * Connects AccountOTPActivity's five view fields to views in a given layout root and releases them
 * again. The constructor fills each field through a required, type-checked lookup by id. unbind
 * sets every field back to null and may run only once per binding. The activity's delayed
 * callbacks test these fields for null for that reason.
 */
package cn.midelor.bocbill.model.account.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.EditTextWithDel;

public class AccountOTPActivity_ViewBinding implements Unbinder {
    /**
     * Stays non-null until unbind runs; null means the bindings were already cleared.
     */
    private AccountOTPActivity target;

    @UiThread
    public AccountOTPActivity_ViewBinding(AccountOTPActivity target, View source) {
        this.target = target;
        target.tvSmsCode = Utils.findRequiredViewAsType(source, R.id.tv_smsCode, "field 'tvSmsCode'", TextView.class);
        target.etwdOtpCode = Utils.findRequiredViewAsType(source, R.id.etwd_otp_code, "field 'etwdOtpCode'", EditTextWithDel.class);
        target.tvSendMsg = Utils.findRequiredViewAsType(source, R.id.id_send_msg, "field 'tvSendMsg'", TextView.class);
        target.idSubTitle = Utils.findRequiredViewAsType(source, R.id.id_sub_title, "field 'idSubTitle'", TextView.class);
        target.mOneTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_one_time_title, "field 'mOneTimeTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountOTPActivity target = this.target;
        // A second unbind call throws instead of silently doing nothing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is dropped before the fields are cleared, so this binding no longer holds
        // the activity.
        this.target = null;
        target.tvSmsCode = null;
        target.etwdOtpCode = null;
        target.tvSendMsg = null;
        target.idSubTitle = null;
        target.mOneTimeTitle = null;
    }
}
