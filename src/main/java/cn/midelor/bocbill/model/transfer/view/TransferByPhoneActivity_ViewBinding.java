/*
 * Connects each bound view field of TransferByPhoneActivity to its view in the inflated layout,
 * looking each one up by resource id. unbind later sets those fields to null. A missing or wrongly
 * typed view makes the constructor throw, and the description string names the field that failed.
 */
package cn.midelor.bocbill.model.transfer.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.EditTextWithDel;
import cn.midelor.bocbill.support.widget.SuperEditText;

public class TransferByPhoneActivity_ViewBinding implements Unbinder {
    private TransferByPhoneActivity target;

    @UiThread
    public TransferByPhoneActivity_ViewBinding(TransferByPhoneActivity target, View source) {
        this.target = target;

        target.mTransferRegonCode = Utils.findRequiredViewAsType(source, R.id.tv_region_code_str, "field 'mTransferRegonCode'", TextView.class);
        target.mSelRegionArrowIv = Utils.findRequiredViewAsType(source, R.id.iv_sel_region_arrow, "field 'mSelRegionArrowIv'", ImageView.class);
        target.mTransferPhoneNumber = Utils.findRequiredViewAsType(source, R.id.transfer_phone_num_edit, "field 'mTransferPhoneNumber'", EditTextWithDel.class);
        target.mSelectContactIv = Utils.findRequiredViewAsType(source, R.id.iv_select_contact, "field 'mSelectContactIv'", ImageView.class);
        // topLineView is declared as a plain View, so it needs no type check.
        target.topLineView = Utils.findRequiredView(source, R.id.id_top_line, "field 'topLineView'");

        target.mTransferBankName = Utils.findRequiredViewAsType(source, R.id.itv_transfer_bank_fps, "field 'mTransferBankName'", TextView.class);
        target.mTransferBankRL = Utils.findRequiredViewAsType(source, R.id.id_transfer_bank_layout, "field 'mTransferBankRL'", RelativeLayout.class);
        target.mTransferAmount = Utils.findRequiredViewAsType(source, R.id.etwd_transfer_amount, "field 'mTransferAmount'", EditTextWithDel.class);
        target.mAvailableDaylyAmountTv = Utils.findRequiredViewAsType(source, R.id.id_available_amount, "field 'mAvailableDaylyAmountTv'", TextView.class);
        target.mTransferRemark = Utils.findRequiredViewAsType(source, R.id.id_transfer_remark, "field 'mTransferRemark'", SuperEditText.class);
        target.mRemarkSizeTv = Utils.findRequiredViewAsType(source, R.id.id_remark_size, "field 'mRemarkSizeTv'", TextView.class);
        target.mTransferNextTv = Utils.findRequiredViewAsType(source, R.id.transfer_next, "field 'mTransferNextTv'", TextView.class);
        target.mIdAvailableYearlyAmount = Utils.findRequiredViewAsType(source, R.id.id_available_amount_other, "field 'mIdAvailableYearlyAmount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TransferByPhoneActivity target = this.target;
        // A second unbind call fails here, because the target reference was cleared by the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before its fields are cleared, so this binding no longer holds the
        // activity.
        this.target = null;

        target.mTransferRegonCode = null;
        target.mSelRegionArrowIv = null;
        target.mTransferPhoneNumber = null;
        target.mSelectContactIv = null;
        target.topLineView = null;
        target.mTransferBankName = null;
        target.mTransferBankRL = null;
        target.mTransferAmount = null;
        target.mAvailableDaylyAmountTv = null;
        target.mTransferRemark = null;
        target.mRemarkSizeTv = null;
        target.mTransferNextTv = null;
        target.mIdAvailableYearlyAmount = null;
    }
}
