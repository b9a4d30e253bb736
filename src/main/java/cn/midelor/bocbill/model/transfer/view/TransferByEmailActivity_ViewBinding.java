/*
 * Binds the email transfer screen's views into the fields of a TransferByEmailActivity and routes
 * clicks on three of them to its onViewClicked handler. The constructor looks each view up by id
 * in the source tree and casts it to the field's type. It also keeps its own reference to every
 * view that got a click listener. unbind may run only once: it clears the activity's fields and
 * those listeners, and a second call throws.
 */
package cn.midelor.bocbill.model.transfer.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.EditTextWithDel;
import cn.midelor.bocbill.support.widget.SuperEditText;

public class TransferByEmailActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in; unbind sets this to null, which is how a repeated
     * unbind is detected.
     */
    private TransferByEmailActivity target;

    /**
     * Clickable views are held here so unbind can still remove their listeners after the target's
     * fields have been nulled.
     */
    private View viewTransferBankName;

    private View viewTransferBankLayout;

    private View viewTransferEmailNext;

    @UiThread
    public TransferByEmailActivity_ViewBinding(final TransferByEmailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent from source or the view has another
        // type, and the quoted description names the field in that error.
        target.mTransferEmail = Utils.findRequiredViewAsType(source, R.id.etwd_email, "field 'mTransferEmail'", SuperEditText.class);
        target.mTransferAmount = Utils.findRequiredViewAsType(source, R.id.etwd_transfer_amount, "field 'mTransferAmount'", EditTextWithDel.class);
        // The view is fetched untyped first because it serves both the cast field and the click
        // listener.
        view = Utils.findRequiredView(source, R.id.itv_transfer_bank_fps, "field 'mTransferBankName' and method 'onViewClicked'");
        target.mTransferBankName = Utils.castView(view, R.id.itv_transfer_bank_fps, "field 'mTransferBankName'", TextView.class);
        viewTransferBankName = view;
        // The debouncing listener drops a click that arrives while an earlier one is still
        // pending, so a quick double tap does not reach onViewClicked twice; the tapped view is
        // passed on so the shared handler knows which one it was.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.transfer_email_next, "field 'transferEmailNext' and method 'onViewClicked'");
        target.transferEmailNext = Utils.castView(view, R.id.transfer_email_next, "field 'transferEmailNext'", TextView.class);
        viewTransferEmailNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mIdAvailableDaylyAmount = Utils.findRequiredViewAsType(source, R.id.id_available_amount, "field 'mIdAvailableDaylyAmount'", TextView.class);
        target.mBankSelIV = Utils.findRequiredViewAsType(source, R.id.iv_sel_bank, "field 'mBankSelIV'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.id_transfer_bank_layout, "field 'mId_transfer_bank_layout' and method 'onViewClicked'");
        target.mId_transfer_bank_layout = Utils.castView(view, R.id.id_transfer_bank_layout, "field 'mId_transfer_bank_layout'", RelativeLayout.class);
        viewTransferBankLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivMethodTip = Utils.findRequiredViewAsType(source, R.id.iv_method_tip, "field 'ivMethodTip'", ImageView.class);
        target.mTransferRemark = Utils.findRequiredViewAsType(source, R.id.id_transfer_remark, "field 'mTransferRemark'", SuperEditText.class);
        target.mIdRemarkSize = Utils.findRequiredViewAsType(source, R.id.id_remark_size, "field 'mIdRemarkSize'", TextView.class);
        target.mIdAvailableYearlyAmount = Utils.findRequiredViewAsType(source, R.id.id_available_amount_other, "field 'mIdAvailableYearlyAmount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TransferByEmailActivity target = this.target;
        // Guards against unbinding twice; the target is copied to a local and cleared before any
        // field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTransferEmail = null;
        target.mTransferAmount = null;
        target.mTransferBankName = null;
        target.transferEmailNext = null;
        target.mIdAvailableDaylyAmount = null;
        target.mBankSelIV = null;
        target.mId_transfer_bank_layout = null;
        target.ivMethodTip = null;
        target.mTransferRemark = null;
        target.mIdRemarkSize = null;
        target.mIdAvailableYearlyAmount = null;

        // Removing the listeners drops the anonymous classes' captured reference to the activity,
        // so these views no longer keep it reachable.
        viewTransferBankName.setOnClickListener(null);
        viewTransferBankName = null;
        viewTransferEmailNext.setOnClickListener(null);
        viewTransferEmailNext = null;
        viewTransferBankLayout.setOnClickListener(null);
        viewTransferBankLayout = null;
    }
}
