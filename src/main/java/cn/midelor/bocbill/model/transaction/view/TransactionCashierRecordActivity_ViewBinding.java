/*
 * Connects TransactionCashierRecordActivity to its layout. Each required view is looked up in
 * source and assigned to the matching field. Taps on the filter icon go to
 * filterTransactionRecord, and taps on the date text or date icon go to selectDatetime. The
 * clickable views are kept so unbind can later detach their listeners and clear the fields.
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

public class TransactionCashierRecordActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, so a second unbind call throws.
     */
    private TransactionCashierRecordActivity target;

    private View viewFilter;
    /**
     * iv_datetime has no field on the activity, so this is its only reference here.
     */
    private View viewDatetimeIcon;
    private View viewDatetime;

    @UiThread
    public TransactionCashierRecordActivity_ViewBinding(final TransactionCashierRecordActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_filter, "field 'iv_filter' and method 'filterTransactionRecord'");
        target.iv_filter = view;
        viewFilter = view;
        // Debounced listener, so rapid repeated taps don't call filterTransactionRecord several
        // times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.filterTransactionRecord();
            }
        });
        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
        target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_datetime, "field 'tv_datetime' and method 'selectDatetime'");
        // castView checks that the found view is a TextView before storing it.
        target.tv_datetime = Utils.castView(view, R.id.tv_datetime, "field 'tv_datetime'", TextView.class);
        viewDatetime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectDatetime();
            }
        });
        // The date icon and the date text both call selectDatetime.
        view = Utils.findRequiredView(source, R.id.iv_datetime, "method 'selectDatetime'");
        viewDatetimeIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectDatetime();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TransactionCashierRecordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a repeated call hits the exception above instead of touching released
        // views.
        this.target = null;

        target.iv_filter = null;
        target.smartRefreshLayout = null;
        target.rv_content = null;
        target.tv_datetime = null;

        // Listeners are removed so the views no longer hold the activity.
        viewFilter.setOnClickListener(null);
        viewFilter = null;
        viewDatetime.setOnClickListener(null);
        viewDatetime = null;
        viewDatetimeIcon.setOnClickListener(null);
        viewDatetimeIcon = null;
    }
}
