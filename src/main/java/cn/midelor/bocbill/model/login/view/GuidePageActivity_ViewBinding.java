/*
 * Looks up GuidePageActivity's pager and skip text in the inflated layout and stores them in its
 * fields; findRequiredViewAsType fails if either id is missing or has the wrong type. unbind nulls
 * both fields and throws if it is called a second time.
 */
package cn.midelor.bocbill.model.login.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;

public class GuidePageActivity_ViewBinding implements Unbinder {
  private GuidePageActivity target;

  @UiThread
  public GuidePageActivity_ViewBinding(GuidePageActivity target, View source) {
    this.target = target;

    target.mViewPage = Utils.findRequiredViewAsType(source, R.id.vp_new_func, "field 'mViewPage'", ViewPager.class);
    target.mSkipTV = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'mSkipTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuidePageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPage = null;
    target.mSkipTV = null;
  }
}
