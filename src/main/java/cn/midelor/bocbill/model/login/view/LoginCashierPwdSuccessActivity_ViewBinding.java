/*
 * Connects LoginCashierPwdSuccessActivity to its layout. The constructor finds the required
 * tv_sure view, stores it in the activity's tvSure field and sends its clicks through a debouncing
 * listener to setUserName. unbind reverses all of this.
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

public class LoginCashierPwdSuccessActivity_ViewBinding implements Unbinder {
  private LoginCashierPwdSuccessActivity target;

  private View sureView;

  @UiThread
  public LoginCashierPwdSuccessActivity_ViewBinding(final LoginCashierPwdSuccessActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'setUserName'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setUserName();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginCashierPwdSuccessActivity target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSure = null;

    // The listener is removed through the kept sureView reference, since tvSure was nulled just
    // above.
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
