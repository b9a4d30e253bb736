/*
 * Binds ReceiptFragment's view fields to views in the inflated layout and clears them again. The
 * constructor looks up each id in source and casts the view to the field type, failing if a view
 * is missing. unbind nulls every field and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package cn.midelor.bocbill.model.receipt.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;

public class ReceiptFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; it doubles as the marker that the bindings are already cleared.
     */
    private ReceiptFragment target;

    @UiThread
    public ReceiptFragment_ViewBinding(ReceiptFragment target, View source) {
        this.target = target;

        target.keywordRy = Utils.findRequiredViewAsType(source, R.id.ry_main_pay_keyword, "field 'keywordRy'", RecyclerView.class);
        target.showTv = Utils.findRequiredViewAsType(source, R.id.tv_show, "field 'showTv'", TextView.class);
        target.addressTv = Utils.findRequiredViewAsType(source, R.id.tv_store_address, "field 'addressTv'", TextView.class);
        target.storeTidTv = Utils.findRequiredViewAsType(source, R.id.tv_store_tid, "field 'storeTidTv'", TextView.class);
        target.storeNameTv = Utils.findRequiredViewAsType(source, R.id.tv_store_name, "field 'storeNameTv'", TextView.class);
        target.tvHkd = Utils.findRequiredViewAsType(source, R.id.tv_hkd, "field 'tvHkd'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReceiptFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.keywordRy = null;
        target.showTv = null;
        target.addressTv = null;
        target.storeTidTv = null;
        target.storeNameTv = null;
        target.tvHkd = null;
    }
}
