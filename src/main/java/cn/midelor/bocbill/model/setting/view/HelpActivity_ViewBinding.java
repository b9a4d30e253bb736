/*
 * Binds HelpActivity's webView field to the required WebView found by id in source and nulls it on
 * unbind; the lookup throws if the view is missing or of another type, and a second unbind throws.
 */
package cn.midelor.bocbill.model.setting.view;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity activity;

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity activity, View source) {
    this.activity = activity;
    activity.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;
    activity.webView = null;
  }
}
