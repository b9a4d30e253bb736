/*
 * Binds the activity's annotated fields and click handler to views found in a source view, and
 * undoes the binding in unbind. The constructor looks up each view by id and stores it in the
 * matching package-visible field of the target. The three clickable views get listeners that
 * forward to onViewClicked, and this object keeps a reference to each so unbind can remove its
 * listener. unbind must be called only once.
 */
package cn.midelor.bocbill.model.receipt.view.collect;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;

public class StaticQrCodeByCollectActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. Its null value marks the bindings as cleared.
     */
    private StaticQrCodeByCollectActivity target;

    /**
     * Kept only so unbind can remove the listener. tv_share has no field on the activity.
     */
    private View viewShare;
    private View viewSaveCode;
    private View viewPaymentType;

    @UiThread
    public StaticQrCodeByCollectActivity_ViewBinding(StaticQrCodeByCollectActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws, naming the field in its message, when the id is missing or
        // the view has the wrong type.
        target.tvMerchantName = Utils.findRequiredViewAsType(source, R.id.tv_merchant_name, "field 'tvMerchantName'", TextView.class);
        target.tvMerchantNameEn = Utils.findRequiredViewAsType(source, R.id.tv_merchant_name_en, "field 'tvMerchantNameEn'", TextView.class);
        target.tvStaticQrCodeAmountLimit = Utils.findRequiredViewAsType(source, R.id.tv_static_qr_code_amount_limit, "field 'tvStaticQrCodeAmountLimit'", TextView.class);
        target.ivStaticCode = Utils.findRequiredViewAsType(source, R.id.iv_static_code, "field 'ivStaticCode'", ImageView.class);
        target.ivPaymentType = Utils.findRequiredViewAsType(source, R.id.iv_payment_type, "field 'ivPaymentType'", ImageView.class);
        target.ivPaymentNext = Utils.findRequiredViewAsType(source, R.id.iv_payment_next, "field 'ivPaymentNext'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_payment_type, "field 'llPaymentType' and method 'onViewClicked'");
        target.llPaymentType = Utils.castView(view, R.id.ll_payment_type, "field 'llPaymentType'", LinearLayout.class);
        viewPaymentType = view;
        // DebouncingOnClickListener filters rapid repeated clicks before calling doClick. All
        // three views send their clicks to the same onViewClicked, which tells them apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save_code, "field 'tvSaveCode' and method 'onViewClicked'");
        target.tvSaveCode = Utils.castView(view, R.id.tv_save_code, "field 'tvSaveCode'", TextView.class);
        viewSaveCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.flStaticQrCodeBody = Utils.findRequiredViewAsType(source, R.id.fl_static_qr_code_body, "field 'flStaticQrCodeBody'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_share, "method 'onViewClicked'");
        viewShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        StaticQrCodeByCollectActivity target = this.target;
        // A second unbind fails here, because target was set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields are nulled, so the check above catches a
        // repeated call.
        this.target = null;

        target.tvMerchantName = null;
        target.tvMerchantNameEn = null;
        target.tvStaticQrCodeAmountLimit = null;
        target.ivStaticCode = null;
        target.ivPaymentType = null;
        target.ivPaymentNext = null;
        target.llPaymentType = null;
        target.tvSaveCode = null;
        target.flStaticQrCodeBody = null;

        // Removing the listeners drops the anonymous objects that hold the activity, so the views
        // no longer reach it after unbind.
        viewPaymentType.setOnClickListener(null);
        viewPaymentType = null;
        viewSaveCode.setOnClickListener(null);
        viewSaveCode = null;
        viewShare.setOnClickListener(null);
        viewShare = null;
    }
}
