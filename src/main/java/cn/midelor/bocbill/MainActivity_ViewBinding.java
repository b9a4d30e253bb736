/*
 * Binds the views of MainActivity's layout to its fields after it is created, and clears them on
 * unbind. Each lookup is required and type-checked, so a missing id or wrong view class fails
 * during binding rather than on first use.
 */
package cn.midelor.bocbill;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.support.widget.CustomImageButton;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mainContentLayout = Utils.findRequiredViewAsType(source, R.id.fl_main_content, "field 'mainContentLayout'", FrameLayout.class);
    target.menuRy = Utils.findRequiredViewAsType(source, R.id.ry_menu, "field 'menuRy'", RecyclerView.class);
    target.tvLogout = Utils.findRequiredViewAsType(source, R.id.tv_logout, "field 'tvLogout'", CustomImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerLayout = null;
    target.mainContentLayout = null;
    target.menuRy = null;
    target.tvLogout = null;
  }
}
