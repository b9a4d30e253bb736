/*
 * Binds and releases SelectTransactionTimeActivity's RecyclerView field: the constructor finds
 * ry_company in the source view and stores it, and unbind clears it.
 */
package cn.midelor.bocbill.model.register.view.select;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;

public class SelectTransactionTimeActivity_ViewBinding implements Unbinder {
    private SelectTransactionTimeActivity target;

    @UiThread
    public SelectTransactionTimeActivity_ViewBinding(SelectTransactionTimeActivity target, View source) {
        this.target = target;

        target.ry = Utils.findRequiredViewAsType(source, R.id.ry_company, "field 'ry'",
                RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectTransactionTimeActivity target = this.target;
        // Because target is cleared first, a second unbind call throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ry = null;
    }
}
