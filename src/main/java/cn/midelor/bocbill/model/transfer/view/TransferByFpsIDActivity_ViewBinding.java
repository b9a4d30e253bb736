/*
 * Fills the seven view fields of TransferByFpsIDActivity from the source view tree by id and type,
 * and clears them again on unbind. No click listeners are attached here; the activity sets its
 * next button's listener itself.
 */
package cn.midelor.bocbill.model.transfer.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.EditTextWithDel;
import cn.midelor.bocbill.support.widget.SuperEditText;

public class TransferByFpsIDActivity_ViewBinding implements Unbinder {
    private TransferByFpsIDActivity target;

    @UiThread
    public TransferByFpsIDActivity_ViewBinding(TransferByFpsIDActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, and names the
        // field from the quoted description.
        target.mTransferFpsId = Utils.findRequiredViewAsType(source, R.id.et_fps_number, "field 'mTransferFpsId'", EditTextWithDel.class);
        target.mTransferAmount = Utils.findRequiredViewAsType(source, R.id.etwd_transfer_amount, "field 'mTransferAmount'", EditTextWithDel.class);
        target.mIdAvailableDaylyAmount = Utils.findRequiredViewAsType(source, R.id.id_available_amount, "field 'mIdAvailableDaylyAmount'", TextView.class);
        target.mTransferEmailNext = Utils.findRequiredViewAsType(source, R.id.transfer_email_next, "field 'mTransferEmailNext'", TextView.class);
        target.mIdAvailableYearlyAmount = Utils.findRequiredViewAsType(source, R.id.id_available_amount_other, "field 'mIdAvailableYearlyAmount'", TextView.class);
        target.mTransferRemark = Utils.findRequiredViewAsType(source, R.id.id_transfer_remark, "field 'mTransferRemark'", SuperEditText.class);
        target.mIdRemarkSize = Utils.findRequiredViewAsType(source, R.id.id_remark_size, "field 'mIdRemarkSize'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TransferByFpsIDActivity target = this.target;
        // A second unbind throws because target was already set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the activity release the bound views once it is gone.
        target.mTransferFpsId = null;
        target.mTransferAmount = null;
        target.mIdAvailableDaylyAmount = null;
        target.mTransferEmailNext = null;
        target.mIdAvailableYearlyAmount = null;
        target.mTransferRemark = null;
        target.mIdRemarkSize = null;
    }
}
