/*
 * Connects CollectResultActivity to its inflated layout in the ButterKnife manner. The constructor
 * runs on the UI thread and looks up each required view by id, casts it and stores it in the
 * activity's package-visible field. It then attaches a debounced click listener to the confirm
 * view that calls onConfirm. Utils.findRequiredView and findRequiredViewAsType throw when an id is
 * absent or has the wrong type, and the quoted field or method name goes into that error. unbind
 * reverses this work and marks the binding as cleared, so it may run only once.
 */
package cn.midelor.bocbill.model.receipt.view.collectresult;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;

public class CollectResultActivity_ViewBinding implements Unbinder
{
    /**
     * Non-null while bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private CollectResultActivity target;

    /**
     * Kept only so unbind can remove the click listener set on it.
     */
    private View confirmView;

    @UiThread
    public CollectResultActivity_ViewBinding(final CollectResultActivity target, View source)
    {
        this.target = target;

        View view;
        target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
        target.tvPayeeName = Utils.findRequiredViewAsType(source, R.id.tv_payee_name, "field 'tvPayeeName'", TextView.class);
        target.tvFpsNo = Utils.findRequiredViewAsType(source, R.id.tv_fps_no, "field 'tvFpsNo'", TextView.class);
        target.tvTransferChannel = Utils.findRequiredViewAsType(source, R.id.tv_transfer_channel, "field 'tvTransferChannel'", TextView.class);
        target.tvTransferTime = Utils.findRequiredViewAsType(source, R.id.tv_transfer_time, "field 'tvTransferTime'", TextView.class);
        // The field name and the id differ here; binding goes by the id id_currency.
        target.tvCurrency = Utils.findRequiredViewAsType(source, R.id.id_currency, "field 'tvCurrency'", TextView.class);
        target.llFps = Utils.findRequiredViewAsType(source, R.id.ll_fps, "field 'llFps'", LinearLayout.class);
        target.llMerchant = Utils.findRequiredViewAsType(source, R.id.ll_merchant, "field 'llMerchant'", LinearLayout.class);
        target.llPaymentType = Utils.findRequiredViewAsType(source, R.id.ll_payment_type, "field 'llPaymentType'", LinearLayout.class);
        target.tvSuccess = Utils.findRequiredViewAsType(source, R.id.tv_success, "field 'tvSuccess'", TextView.class);
        target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.tvChannels = Utils.findRequiredViewAsType(source, R.id.tv_channels, "field 'tvChannels'", TextView.class);
        target.llTransferCompanyName = Utils.findRequiredViewAsType(source, R.id.ll_transfer_companyName, "field 'llTransferCompanyName'", LinearLayout.class);
        target.llTransferTerminalName = Utils.findRequiredViewAsType(source, R.id.ll_transfer_terminalName, "field 'llTransferTerminalName'", LinearLayout.class);
        target.tvTransferCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_transfer_companyName, "field 'tvTransferCompanyName'", TextView.class);
        target.tvTransferTerminalName = Utils.findRequiredViewAsType(source, R.id.tv_transfer_terminalName, "field 'tvTransferTerminalName'", TextView.class);
        target.idTransferCompany = Utils.findRequiredViewAsType(source, R.id.id_transfer_company, "field 'idTransferCompany'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onConfirm'");
        confirmView = view;
        // DebouncingOnClickListener drops clicks that arrive before its previous click has been
        // reset, so a quick double tap runs onConfirm once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onConfirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        // Copied to a local before the field is nulled, so the bound fields can still be cleared
        // through it.
        CollectResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAccount = null;
        target.tvPayeeName = null;
        target.tvFpsNo = null;
        target.tvTransferChannel = null;
        target.tvTransferTime = null;
        target.tvCurrency = null;
        target.llFps = null;
        target.llMerchant = null;
        target.llPaymentType = null;
        target.tvSuccess = null;
        target.tvAmount = null;
        target.tvDate = null;
        target.tvChannels = null;
        target.llTransferCompanyName = null;
        target.llTransferTerminalName = null;
        target.tvTransferCompanyName = null;
        target.tvTransferTerminalName = null;
        target.idTransferCompany = null;

        // Removing the listener releases the anonymous class that captured target.
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
