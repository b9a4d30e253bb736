/*
 * Links the activity's view fields to the views with matching ids under source, and sends clicks
 * on the two icons and on the confirm view to onViewClicked. Each lookup is required, so the
 * layout must already contain every id when the constructor runs. unbind then clears the fields
 * and removes the three listeners, and may be called only once.
 */
package cn.midelor.bocbill.model.account.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.RangeSeekBar;

public class CommonSetTransferLimitActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null here means the bindings were already released.
     */
    private CommonSetTransferLimitActivity target;

    /**
     * Kept only so unbind can remove the click listeners attached here.
     */
    private View viewTvConfirm;
    private View viewIvDayLimit;
    private View viewIvYearLimit;

    @UiThread
    public CommonSetTransferLimitActivity_ViewBinding(final CommonSetTransferLimitActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup fails, quoting the field description, when the id is missing or the
        // view has a different type.
        target.tvYearLimit = Utils.findRequiredViewAsType(source, R.id.tv_year_limit, "field 'tvYearLimit'", TextView.class);
        // Looked up once and used both for the field and for the click listener.
        view = Utils.findRequiredView(source, R.id.iv_year_limit, "field 'ivYearLimit' and method 'onViewClicked'");
        target.ivYearLimit = Utils.castView(view, R.id.iv_year_limit, "field 'ivYearLimit'", ImageView.class);
        viewIvYearLimit = view;
        // DebouncingOnClickListener filters rapid repeat clicks before onViewClicked, which then
        // applies its own fast-double-click check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Both layout containers are bound as fields but get no listener.
        target.llYearLimit = Utils.findRequiredViewAsType(source, R.id.ll_year_limit, "field 'llYearLimit'", LinearLayout.class);
        target.tvDayLimit = Utils.findRequiredViewAsType(source, R.id.tv_day_limit, "field 'tvDayLimit'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_day_limit, "field 'ivDayLimit' and method 'onViewClicked'");
        target.ivDayLimit = Utils.castView(view, R.id.iv_day_limit, "field 'ivDayLimit'", ImageView.class);
        viewIvDayLimit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.llDayLimit = Utils.findRequiredViewAsType(source, R.id.ll_day_limit, "field 'llDayLimit'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
        target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        viewTvConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Typed as RangeSeekBar so the activity can call setMaxHint and setMinHint on them.
        target.rsbYearLimit = Utils.findRequiredViewAsType(source, R.id.rsb_year_limit, "field 'rsbYearLimit'", RangeSeekBar.class);
        target.rsbDayLimit = Utils.findRequiredViewAsType(source, R.id.rsb_day_limit, "field 'rsbDayLimit'", RangeSeekBar.class);
        target.tvDayLimitBalance = Utils.findRequiredViewAsType(source, R.id.tv_day_limit_balance, "field 'tvDayLimitBalance'", TextView.class);
        target.tvYearLimitBalance = Utils.findRequiredViewAsType(source, R.id.tv_year_limit_balance, "field 'tvYearLimitBalance'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonSetTransferLimitActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later call sees null and fails the check above.
        this.target = null;

        target.tvYearLimit = null;
        target.ivYearLimit = null;
        target.llYearLimit = null;
        target.tvDayLimit = null;
        target.ivDayLimit = null;
        target.llDayLimit = null;
        target.tvConfirm = null;
        target.rsbYearLimit = null;
        target.rsbDayLimit = null;
        target.tvDayLimitBalance = null;
        target.tvYearLimitBalance = null;

        // The anonymous listeners capture the activity, so removing them stops the views from
        // keeping it reachable.
        viewIvYearLimit.setOnClickListener(null);
        viewIvYearLimit = null;
        viewIvDayLimit.setOnClickListener(null);
        viewIvDayLimit = null;
        viewTvConfirm.setOnClickListener(null);
        viewTvConfirm = null;
    }
}
