/*
 * ButterKnife binder for this activity. The constructor looks up ry_register in the source view
 * and assigns it to ryRegister. unbind clears both the field and the stored activity, and a second
 * call to unbind throws.
 */
package cn.midelor.bocbill.model.register.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;

public class RegisterCompanyConfirmActivity_ViewBinding implements Unbinder {
  private RegisterCompanyConfirmActivity activity;

  @UiThread
  public RegisterCompanyConfirmActivity_ViewBinding(RegisterCompanyConfirmActivity activity,
      View source) {
    this.activity = activity;
    // A required lookup, so a layout without ry_register fails at bind time instead of leaving the
    // field null.
    activity.ryRegister = Utils.findRequiredViewAsType(source, R.id.ry_register, "field 'ryRegister'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterCompanyConfirmActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;
    activity.ryRegister = null;
  }
}
