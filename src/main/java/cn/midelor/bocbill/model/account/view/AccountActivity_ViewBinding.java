/*
 * Connects AccountActivity's annotated fields and click handlers to the views of an inflated
 * layout. The constructor looks up each view by id in source, checks its type, assigns it to the
 * target's field and attaches debouncing click listeners that call the target's handler methods.
 * It keeps the three clickable views so that unbind can detach their listeners. unbind then clears
 * every field it set and can run only once per instance.
 */
package cn.midelor.bocbill.model.account.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.ImageArrowNoPaddingView;

public class AccountActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private AccountActivity target;

    /**
     * Held only so that unbind can remove the listeners attached to these views.
     */
    private View setAccountView;
    private View setCollectLimitView;
    private View setTransferLimitView;

    /**
     * Each lookup throws if the id is absent from source, and the quoted description names the
     * field or method in that error.
     */
    @UiThread
    public AccountActivity_ViewBinding(final AccountActivity target, View source) {
        this.target = target;

        View view;
        target.tvBalanceTitle = Utils.findRequiredViewAsType(source, R.id.tv_balance_title, "field 'tvBalanceTitle'", TextView.class);
        target.tvBalanceCurrency = Utils.findRequiredViewAsType(source, R.id.tv_balance_currency, "field 'tvBalanceCurrency'", TextView.class);
        target.tvBalanceAmount = Utils.findRequiredViewAsType(source, R.id.tv_balance_amount, "field 'tvBalanceAmount'", TextView.class);
        target.tvLimitAmountTitle = Utils.findRequiredViewAsType(source, R.id.tv_limit_amount_title, "field 'tvLimitAmountTitle'", TextView.class);
        target.tvSmartNoLabel = Utils.findRequiredViewAsType(source, R.id.tv_smart_no_label, "field 'tvSmartNoLabel'", TextView.class);
        target.tvFpsId = Utils.findRequiredViewAsType(source, R.id.tv_fps_id, "field 'tvFpsId'", TextView.class);
        target.tvSmartNo = Utils.findRequiredViewAsType(source, R.id.tv_smart_no, "field 'tvSmartNo'", TextView.class);
        // One lookup serves both the field and the click handler, so the same view is cast for the
        // field and given the listener.
        view = Utils.findRequiredView(source, R.id.iav_set_account, "field 'iavSetAccount' and method 'onSetAccount'");
        target.iavSetAccount = Utils.castView(view, R.id.iav_set_account, "field 'iavSetAccount'", ImageArrowNoPaddingView.class);
        setAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSetAccount();
            }
        });
        target.idAccountStatus = Utils.findRequiredViewAsType(source, R.id.id_account_status, "field 'idAccountStatus'", TextView.class);
        target.tvActive = Utils.findRequiredViewAsType(source, R.id.tv_acvive_smartaccount, "field 'tvActive'", TextView.class);
        target.idTopView = Utils.findRequiredViewAsType(source, R.id.id_top_view, "field 'idTopView'", LinearLayout.class);
        target.suspendView = Utils.findRequiredView(source, R.id.layout_suspend, "field 'suspendView'");
        target.idRootView = Utils.findRequiredViewAsType(source, R.id.id_root_view, "field 'idRootView'", RelativeLayout.class);
        target.tvAccountNumLabel = Utils.findRequiredViewAsType(source, R.id.tv_account_num_label, "field 'tvAccountNumLabel'", TextView.class);
        target.tvSmartNumberLabel = Utils.findRequiredViewAsType(source, R.id.tv_smart_number_label, "field 'tvSmartNumberLabel'", TextView.class);
        // This view and the transfer-limit view are bound only for clicks; the activity has no
        // fields for them.
        view = Utils.findRequiredView(source, R.id.iav_set_collect_limit, "method 'onSetCollectLimit'");
        setCollectLimitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSetCollectLimit();
            }
        });
        view = Utils.findRequiredView(source, R.id.iav_set_transfer_limit, "method 'onSetTransferLimit'");
        setTransferLimitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSetTransferLimit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets the method clear this.target at once and still null the activity's
        // fields.
        AccountActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing this first makes a second unbind call throw instead of working on views that
        // are already gone.
        this.target = null;

        target.tvBalanceTitle = null;
        target.tvBalanceCurrency = null;
        target.tvBalanceAmount = null;
        target.tvLimitAmountTitle = null;
        target.tvSmartNoLabel = null;
        target.tvFpsId = null;
        target.tvSmartNo = null;
        target.iavSetAccount = null;
        target.idAccountStatus = null;
        target.tvActive = null;
        target.idTopView = null;
        target.suspendView = null;
        target.idRootView = null;
        target.tvAccountNumLabel = null;
        target.tvSmartNumberLabel = null;

        // Removing the listeners drops their references to the activity before the views
        // themselves are released.
        setAccountView.setOnClickListener(null);
        setAccountView = null;
        setCollectLimitView.setOnClickListener(null);
        setCollectLimitView = null;
        setTransferLimitView.setOnClickListener(null);
        setTransferLimitView = null;
    }
}
