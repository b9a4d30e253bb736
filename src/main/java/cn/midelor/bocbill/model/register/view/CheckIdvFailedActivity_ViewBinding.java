/*
 * Binds the two text views of CheckIdvFailedActivity from its layout by id, and clears them again
 * in unbind. Each lookup uses findRequiredViewAsType, so a missing id or a wrong view type fails
 * at bind time rather than at first use.
 */
package cn.midelor.bocbill.model.register.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;

public class CheckIdvFailedActivity_ViewBinding implements Unbinder {
  private CheckIdvFailedActivity target;

  @UiThread
  public CheckIdvFailedActivity_ViewBinding(CheckIdvFailedActivity target, View source) {
    this.target = target;

    target.tvRecognitionRetry = Utils.findRequiredViewAsType(source, R.id.tv_recognition_failed, "field 'tvRecognitionRetry'", TextView.class);
    target.tvRecognitionLeave = Utils.findRequiredViewAsType(source, R.id.tv_recognition_success, "field 'tvRecognitionLeave'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckIdvFailedActivity target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRecognitionRetry = null;
    target.tvRecognitionLeave = null;
  }
}
