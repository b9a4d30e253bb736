/*
 * Looks up the search screen's refresh layout, list and search field by id and assigns them to the
 * activity's fields, failing if any is missing or has the wrong type. No click listeners are
 * attached here, so unbind only clears the target and the three fields, and it throws if called a
 * second time.
 */
package cn.midelor.bocbill.model.transaction.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.EditTextWithDel;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TransactionAdminSearchActivity_ViewBinding implements Unbinder {
  private TransactionAdminSearchActivity target;

  @UiThread public TransactionAdminSearchActivity_ViewBinding(
      TransactionAdminSearchActivity target, View source) {
    this.target = target;
    target.srl_refresh =
        Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srl_refresh'", SmartRefreshLayout.class);
    target.rv_content =
        Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
    target.etSearchAdmin =
        Utils.findRequiredViewAsType(source, R.id.et_search_admin, "field 'etSearchAdmin'", EditTextWithDel.class);
  }

  @Override @CallSuper public void unbind() {
    TransactionAdminSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind fail the check above.
    this.target = null;
    target.srl_refresh = null;
    target.rv_content = null;
    target.etSearchAdmin = null;
  }
}
