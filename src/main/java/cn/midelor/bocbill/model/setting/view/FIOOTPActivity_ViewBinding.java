/*
 * Binds the OTP screen's views into FIOOTPActivity's fields: the constructor looks up six required
 * views in source by resource id and casts each to its field's type, and unbind sets those fields
 * back to null. The constructor must run before the activity reads the fields, and unbind works
 * only once.
 */
package cn.midelor.bocbill.model.setting.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.EditTextWithDel;
import cn.midelor.bocbill.support.widget.RegisterProgressView;

public class FIOOTPActivity_ViewBinding implements Unbinder {
  private FIOOTPActivity activity;

  @UiThread
  public FIOOTPActivity_ViewBinding(FIOOTPActivity activity, View source) {
    this.activity = activity;
    // Each lookup throws an exception naming the field when the id is absent from source or the
    // view has another type, so a layout mismatch shows up at bind time rather than on first use.
    activity.tvSmsCode = Utils.findRequiredViewAsType(source, R.id.tv_smsCode, "field 'tvSmsCode'", TextView.class);
    activity.etwdOtpCode = Utils.findRequiredViewAsType(source, R.id.etwd_otp_code, "field 'etwdOtpCode'", EditTextWithDel.class);
    activity.tvSendMsg = Utils.findRequiredViewAsType(source, R.id.id_send_msg, "field 'tvSendMsg'", TextView.class);
    activity.idSubTitle = Utils.findRequiredViewAsType(source, R.id.id_sub_title, "field 'idSubTitle'", TextView.class);
    activity.mOneTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_one_time_title, "field 'mOneTimeTitle'", TextView.class);
    activity.otpRpv = Utils.findRequiredViewAsType(source, R.id.rp_otp, "field 'otpRpv'", RegisterProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FIOOTPActivity activity = this.activity;
    // Clearing this.activity next makes a second unbind fail here instead of nulling fields twice.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;
    activity.tvSmsCode = null;
    activity.etwdOtpCode = null;
    activity.tvSendMsg = null;
    activity.idSubTitle = null;
    activity.mOneTimeTitle = null;
    activity.otpRpv = null;
  }
}
