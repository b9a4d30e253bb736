/*
 * Binds the frequent-contacts fragment's list and refresh-layout fields to views in the given
 * layout, and later clears them. The constructor looks up both ids with findRequiredViewAsType,
 * which throws if a view is missing or has another type. unbind works only once: it nulls the
 * stored target first, so a second call throws IllegalStateException.
 */
package cn.midelor.bocbill.model.transfer.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class FrequentContactFragment_ViewBinding implements Unbinder {
  private FrequentContactFragment target;

  @UiThread
  public FrequentContactFragment_ViewBinding(FrequentContactFragment target, View source) {
    this.target = target;

    target.ryContact = Utils.findRequiredViewAsType(source, R.id.ry_contact, "field 'ryContact'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrequentContactFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ryContact = null;
    target.swipeRefreshLayout = null;
  }
}
