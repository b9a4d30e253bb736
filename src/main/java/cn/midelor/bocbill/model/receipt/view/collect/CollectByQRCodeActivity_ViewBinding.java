/*
 * Connects CollectByQRCodeActivity's annotated view fields to views found under the given root,
 * and routes clicks on the payment-type row to onViewClicked through ButterKnife's debouncing
 * listener. unbind reverses this by setting every field to null and removing the stored row's
 * listener. A second unbind call throws, because target is cleared first.
 */
package cn.midelor.bocbill.model.receipt.view.collect;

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

public class CollectByQRCodeActivity_ViewBinding implements Unbinder {
    private CollectByQRCodeActivity target;

    /**
     * Kept so that unbind can remove the click listener after the activity's fields are cleared.
     */
    private View paymentTypeView;

    @UiThread
    public CollectByQRCodeActivity_ViewBinding(final CollectByQRCodeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when the id is missing or the view has another type, so the
        // layout and the field types must match.
        target.ivStaticCode = Utils.findRequiredViewAsType(source, R.id.iv_static_code, "field 'ivStaticCode'", ImageView.class);
        target.ivPaymentNext = Utils.findRequiredViewAsType(source, R.id.iv_payment_next, "field 'ivPaymentNext'", ImageView.class);
        target.tvShowAccount = Utils.findRequiredViewAsType(source, R.id.tv_show_account, "field 'tvShowAccount'", TextView.class);
        target.tvMerchantName = Utils.findRequiredViewAsType(source, R.id.tv_merchant_name, "field 'tvMerchantName'", TextView.class);
        target.tvMerchantNameEn = Utils.findRequiredViewAsType(source, R.id.tv_merchant_name_en, "field 'tvMerchantNameEn'", TextView.class);
        target.ivPaymentType = Utils.findRequiredViewAsType(source, R.id.iv_payment_type, "field 'ivPaymentType'", ImageView.class);
        // Found as a plain View first so that the same instance can be cast into the field and
        // also stored for the listener.
        view = Utils.findRequiredView(source, R.id.ll_payment_type, "field 'llPaymentType' and method 'onViewClicked'");
        target.llPaymentType = Utils.castView(view, R.id.ll_payment_type, "field 'llPaymentType'", LinearLayout.class);
        paymentTypeView = view;
        // The debouncing listener drops clicks that come in quick succession, so a double tap does
        // not open the picker twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CollectByQRCodeActivity target = this.target;
        // Clearing target before the fields makes unbind usable only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivStaticCode = null;
        target.ivPaymentNext = null;
        target.tvShowAccount = null;
        target.tvMerchantName = null;
        target.tvMerchantNameEn = null;
        target.ivPaymentType = null;
        target.llPaymentType = null;

        paymentTypeView.setOnClickListener(null);
        paymentTypeView = null;
    }
}
