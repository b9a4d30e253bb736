/*
 * Assigns the four frequent-contact row views, looked up by id in source, to
 * FrequentContactItemHolder's fields, and on unbind sets them back to null.
 */
package cn.midelor.bocbill.model.transfer.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;

public class FrequentContactItemHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by the first unbind, which is how a repeated call is detected.
   */
  private FrequentContactItemHolder target;

  @UiThread
  public FrequentContactItemHolder_ViewBinding(FrequentContactItemHolder target, View source) {
    this.target = target;

    // Each call throws if the id is absent or the view has the wrong class, quoting the field name
    // in the error.
    target.contactLeftImg = Utils.findRequiredViewAsType(source, R.id.id_contact_head_img, "field 'contactLeftImg'", ImageView.class);
    target.contactUserNameTv = Utils.findRequiredViewAsType(source, R.id.id_contact_user_name, "field 'contactUserNameTv'", TextView.class);
    target.contactUserPhoneTv = Utils.findRequiredViewAsType(source, R.id.id_contact_user_phone, "field 'contactUserPhoneTv'", TextView.class);
    target.collectIv = Utils.findRequiredViewAsType(source, R.id.id_contact_collect_imag, "field 'collectIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrequentContactItemHolder target = this.target;
    // Fails fast on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactLeftImg = null;
    target.contactUserNameTv = null;
    target.contactUserPhoneTv = null;
    target.collectIv = null;
  }
}
