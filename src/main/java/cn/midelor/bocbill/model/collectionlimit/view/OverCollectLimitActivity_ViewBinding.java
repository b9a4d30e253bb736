/*
 * Binds OverCollectLimitActivity's recycler view by id into its package-private field on
 * construction and clears it on unbind, which throws if the bindings were already cleared.
 */
package cn.midelor.bocbill.model.collectionlimit.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;

public class OverCollectLimitActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, so a second unbind finds it null.
   */
  private OverCollectLimitActivity target;

  @UiThread
  public OverCollectLimitActivity_ViewBinding(OverCollectLimitActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.id_remind_list_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OverCollectLimitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
