/*
 * Binds RecentlyContactItemHolder's views the way ButterKnife does. The constructor looks up four
 * views by id in source and assigns them to the holder's fields. unbind nulls those fields and
 * drops the holder reference. unbind can run only once, and a second call throws.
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

public class RecentlyContactItemHolder_ViewBinding implements Unbinder {
  private RecentlyContactItemHolder holder;

  @UiThread
  public RecentlyContactItemHolder_ViewBinding(RecentlyContactItemHolder holder, View source) {
    this.holder = holder;

    // findRequiredViewAsType fails if the id is missing or the view has another class; the quoted
    // field name goes into that error message.
    holder.contactLeftImg = Utils.findRequiredViewAsType(source, R.id.id_contact_head_img, "field 'contactLeftImg'", ImageView.class);
    holder.contactUserNameTv = Utils.findRequiredViewAsType(source, R.id.id_contact_user_name, "field 'contactUserNameTv'", TextView.class);
    holder.contactUserPhoneTv = Utils.findRequiredViewAsType(source, R.id.id_contact_user_phone, "field 'contactUserPhoneTv'", TextView.class);
    holder.collectIv = Utils.findRequiredViewAsType(source, R.id.id_contact_collect_imag, "field 'collectIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentlyContactItemHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the reference before the fields is what makes a second unbind reach the exception
    // above.
    this.holder = null;

    holder.contactLeftImg = null;
    holder.contactUserNameTv = null;
    holder.contactUserPhoneTv = null;
    holder.collectIv = null;
  }
}
