/*
 * Connects the record screen's views to its fields and click handlers, and undoes that on unbind.
 * The constructor looks up each view by id in the given root, fails if one is missing, and keeps
 * each clickable view so unbind can detach its listener. Both the date text and the date icon open
 * the date picker.
 */
package cn.midelor.bocbill.model.transaction.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TransactionAdminRecordActivity_ViewBinding implements Unbinder {
  private TransactionAdminRecordActivity target;
  private View                           filterView;
  private View                           datetimeView;
  private View                           datetimeIconView;

  @UiThread public TransactionAdminRecordActivity_ViewBinding(TransactionAdminRecordActivity target,
                                                              View source) {
    this.target = target;
    View view =
        Utils.findRequiredView(source, R.id.iv_filter, "field 'iv_filter' and method 'filterTransactionRecord'");
    target.iv_filter = view;
    filterView = view;
    // Debouncing listeners ignore rapid repeat clicks, so one tap does not open the dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.filterTransactionRecord();
      }
    });
    target.srl_refresh =
        Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srl_refresh'", SmartRefreshLayout.class);
    target.rv_content =
        Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_datetime, "field 'tv_datetime' and method 'selectDatetime'");
    // The view found above is cast to TextView for the field; this fails if the layout's view has
    // another type.
    target.tv_datetime = Utils.castView(view, R.id.tv_datetime, "field 'tv_datetime'", TextView.class);
    datetimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectDatetime();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_datetime, "method 'selectDatetime'");
    datetimeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectDatetime();
      }
    });
  }

  @Override @CallSuper public void unbind() {
    TransactionAdminRecordActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.iv_filter = null;
    target.srl_refresh = null;
    target.rv_content = null;
    target.tv_datetime = null;
    // Listeners are removed so the views no longer call into the activity after unbinding.
    filterView.setOnClickListener(null);
    filterView = null;
    datetimeView.setOnClickListener(null);
    datetimeView = null;
    datetimeIconView.setOnClickListener(null);
    datetimeIconView = null;
  }
}
