/*
 * Connects TransferByBankAccountActivity's ten annotated view fields to views in a given layout
 * and disconnects them later. The constructor looks each one up by id and casts it to the field's
 * type, and unbind clears them all; unbind may run only once per binding.
 */
package cn.midelor.bocbill.model.transfer.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.EditTextWithDel;
import cn.midelor.bocbill.support.widget.SuperEditText;

public class TransferByBankAccountActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it becomes null after unbind, which marks the binding as cleared.
   */
  private TransferByBankAccountActivity target;

  @UiThread
  public TransferByBankAccountActivity_ViewBinding(TransferByBankAccountActivity target, View source) {
    this.target = target;

    target.mTransferBankAccount = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mTransferBankAccount'", EditTextWithDel.class);
    target.mTransferBankName = Utils.findRequiredViewAsType(source, R.id.et_fps_bank_name, "field 'mTransferBankName'", TextView.class);
    target.mTransferReceiverAccount = Utils.findRequiredViewAsType(source, R.id.et_fps_card_number, "field 'mTransferReceiverAccount'", EditTextWithDel.class);
    target.mTransferAmount = Utils.findRequiredViewAsType(source, R.id.et_fps_amount, "field 'mTransferAmount'", EditTextWithDel.class);
    target.mIdAvailableDaylyAmount = Utils.findRequiredViewAsType(source, R.id.id_available_amount, "field 'mIdAvailableDaylyAmount'", TextView.class);
    target.mTransferEmailNext = Utils.findRequiredViewAsType(source, R.id.transfer_email_next, "field 'mTransferEmailNext'", TextView.class);
    target.midRemarkSize = Utils.findRequiredViewAsType(source, R.id.id_remark_size, "field 'midRemarkSize'", TextView.class);
    target.mIdTransferBankLayout = Utils.findRequiredViewAsType(source, R.id.id_transfer_bank_layout, "field 'mIdTransferBankLayout'", RelativeLayout.class);
    target.mTransferRemark = Utils.findRequiredViewAsType(source, R.id.id_transfer_remark, "field 'mTransferRemark'", SuperEditText.class);
    target.mIdAvailableYearlyAmount = Utils.findRequiredViewAsType(source, R.id.id_available_amount_other, "field 'mIdAvailableYearlyAmount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferByBankAccountActivity target = this.target;
    // A second unbind call throws IllegalStateException, because the first call already set target
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting each field to null drops the activity's references to the views.
    target.mTransferBankAccount = null;
    target.mTransferBankName = null;
    target.mTransferReceiverAccount = null;
    target.mTransferAmount = null;
    target.mIdAvailableDaylyAmount = null;
    target.mTransferEmailNext = null;
    target.midRemarkSize = null;
    target.mIdTransferBankLayout = null;
    target.mTransferRemark = null;
    target.mIdAvailableYearlyAmount = null;
  }
}
