package cn.midelor.bocbill.model.usermanger.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;

public class SelCashierTypeActivity_ViewBinding implements Unbinder {
    private SelCashierTypeActivity target;

    private View adminTypeView;

    private View normalTypeView;

    @UiThread
    public SelCashierTypeActivity_ViewBinding(final SelCashierTypeActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ll_cashier_type_admin, "method 'onViewClicked'");
        adminTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_cashier_type_normal, "method 'onViewClicked'");
        normalTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        adminTypeView.setOnClickListener(null);
        adminTypeView = null;
        normalTypeView.setOnClickListener(null);
        normalTypeView = null;
    }
}
