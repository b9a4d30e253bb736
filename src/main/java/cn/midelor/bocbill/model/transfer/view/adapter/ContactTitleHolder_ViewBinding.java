/*
 * Stores the three title-row views found by id in source into ContactTitleHolder's fields and
 * nulls them on unbind.
 */
package cn.midelor.bocbill.model.transfer.view.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;

public class ContactTitleHolder_ViewBinding implements Unbinder {
  private ContactTitleHolder target;

  @UiThread
  public ContactTitleHolder_ViewBinding(ContactTitleHolder target, View source) {
    this.target = target;

    // The image field is a plain View, so this lookup checks only that the view is present, not
    // its class.
    target.contractTitleImg = Utils.findRequiredView(source, R.id.id_contract_title_img, "field 'contractTitleImg'");
    // These two lookups also check that the view is a TextView.
    target.contractTitleNameTv = Utils.findRequiredViewAsType(source, R.id.id_contract_title_name, "field 'contractTitleNameTv'", TextView.class);
    target.contractContentTv = Utils.findRequiredViewAsType(source, R.id.id_contract_content_name, "field 'contractContentTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactTitleHolder target = this.target;
    // A second unbind throws, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contractTitleImg = null;
    target.contractTitleNameTv = null;
    target.contractContentTv = null;
  }
}
