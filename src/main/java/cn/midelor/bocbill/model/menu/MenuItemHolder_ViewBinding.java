/*
 * Binds the holder's button field to the view found by id and sets it to null again on unbind; the
 * binding keeps a reference to the holder until then.
 */
package cn.midelor.bocbill.model.menu;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.CustomImageButton;

public class MenuItemHolder_ViewBinding implements Unbinder {
  private MenuItemHolder target;

  @UiThread
  public MenuItemHolder_ViewBinding(MenuItemHolder target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a CustomImageButton.
    target.btnMenuItem = Utils.findRequiredViewAsType(source, R.id.btn_menu_item, "field 'btnMenuItem'", CustomImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuItemHolder target = this.target;
    // Unbinding twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnMenuItem = null;
  }
}
