/*
 * Connects TransferSuccessActivity to its layout. The constructor looks up each view by id in
 * source, stores it in the activity's fields, and routes the save-back view's click to the
 * activity's onViewClicked. unbind undoes both, so it must run once, after the constructor, when
 * the views are no longer used.
 */
package cn.midelor.bocbill.model.transfer.view;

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

public class TransferSuccessActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind, which sets it to null and uses that null to detect a second
   * call.
   */
  private TransferSuccessActivity target;

  /**
   * Kept apart from the activity field so that unbind can still reach the view and clear its
   * listener after that field is nulled.
   */
  private View saveBackView;

  @UiThread
  public TransferSuccessActivity_ViewBinding(TransferSuccessActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is not in source or the view is not of the given class; the
    // quoted text names the field in that error.
    target.tvPayFeeType = Utils.findRequiredViewAsType(source, R.id.tv_pay_fee_type, "field 'tvPayFeeType'", TextView.class);
    target.tvPayAmount = Utils.findRequiredViewAsType(source, R.id.tv_pay_amount, "field 'tvPayAmount'", TextView.class);
    target.tvPayeeAccount = Utils.findRequiredViewAsType(source, R.id.tv_payee_account, "field 'tvPayeeAccount'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.transfer_save_back, "field 'mTransfer_save_back' and method 'onViewClicked'");
    target.mTransfer_save_back = Utils.castView(view, R.id.transfer_save_back, "field 'mTransfer_save_back'", TextView.class);
    saveBackView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding the view to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mCollectonAccount = Utils.findRequiredViewAsType(source, R.id.tv_pay_collection, "field 'mCollectonAccount'", TextView.class);
    target.tv_transfer_bank = Utils.findRequiredViewAsType(source, R.id.tv_transfer_bank, "field 'tv_transfer_bank'", TextView.class);
    target.tv_pay_Postscript = Utils.findRequiredViewAsType(source, R.id.tv_pay_Postscript, "field 'tv_pay_Postscript'", TextView.class);
    target.id_lin_Postscript = Utils.findRequiredViewAsType(source, R.id.id_lin_Postscript, "field 'id_lin_Postscript'", LinearLayout.class);
    target.id_linear_bank = Utils.findRequiredViewAsType(source, R.id.id_linear_bank, "field 'id_linear_bank'", LinearLayout.class);
    target.id_linear_collection = Utils.findRequiredViewAsType(source, R.id.id_linear_collection, "field 'id_linear_collection'", LinearLayout.class);
    target.id_status_image = Utils.findRequiredViewAsType(source, R.id.id_status_image, "field 'id_status_image'", ImageView.class);
    target.mResultSucTV = Utils.findRequiredViewAsType(source, R.id.tv_result_suc, "field 'mResultSucTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferSuccessActivity target = this.target;
    // A second unbind fails here rather than nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPayFeeType = null;
    target.tvPayAmount = null;
    target.tvPayeeAccount = null;
    target.mTransfer_save_back = null;
    target.mCollectonAccount = null;
    target.tv_transfer_bank = null;
    target.tv_pay_Postscript = null;
    target.id_lin_Postscript = null;
    target.id_linear_bank = null;
    target.id_linear_collection = null;
    target.id_status_image = null;
    target.mResultSucTV = null;

    // Drops the listener, which captured the activity, so the view no longer holds it.
    saveBackView.setOnClickListener(null);
    saveBackView = null;
  }
}
