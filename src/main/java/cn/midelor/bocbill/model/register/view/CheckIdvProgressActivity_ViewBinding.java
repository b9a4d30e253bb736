/*
 * Binds the six views of CheckIdvProgressActivity by id: the pager, three indicator images, the
 * animated logo and the progress text. Each lookup goes through findRequiredViewAsType, so a
 * missing view or a wrong type fails while binding instead of at first use. unbind nulls the same
 * six fields and drops the target, and a second call throws.
 */
package cn.midelor.bocbill.model.register.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;

public class CheckIdvProgressActivity_ViewBinding implements Unbinder {
  private CheckIdvProgressActivity target;

  @UiThread
  public CheckIdvProgressActivity_ViewBinding(CheckIdvProgressActivity target, View source) {
    this.target = target;

    target.mNewFuncVP = Utils.findRequiredViewAsType(source, R.id.vp_new_func, "field 'mNewFuncVP'", ViewPager.class);
    target.mIndicatorFirst = Utils.findRequiredViewAsType(source, R.id.iv_indicator_first, "field 'mIndicatorFirst'", ImageView.class);
    target.ivIndicatorSecond = Utils.findRequiredViewAsType(source, R.id.iv_indicator_second, "field 'ivIndicatorSecond'", ImageView.class);
    target.ivIndicatorThird = Utils.findRequiredViewAsType(source, R.id.iv_indicator_third, "field 'ivIndicatorThird'", ImageView.class);
    target.ivLogoGif = Utils.findRequiredViewAsType(source, R.id.iv_logo_gif, "field 'ivLogoGif'", ImageView.class);
    target.tvProgressIdv = Utils.findRequiredViewAsType(source, R.id.tv_progress_idv, "field 'tvProgressIdv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckIdvProgressActivity target = this.target;
    // Guards against a second unbind, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNewFuncVP = null;
    target.mIndicatorFirst = null;
    target.ivIndicatorSecond = null;
    target.ivIndicatorThird = null;
    target.ivLogoGif = null;
    target.tvProgressIdv = null;
  }
}
