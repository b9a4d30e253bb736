package cn.midelor.bocbill.model.usermanger.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.EditTextWithDel;
import cn.midelor.bocbill.support.widget.SelectItemView;

public class AddCashierActivity_ViewBinding implements Unbinder {
    private AddCashierActivity target;

    private View tvConfirmView;

    private View sivUserPermissionView;

    private View sivUserTerminalView;

    private View sivUserStoreView;

    @UiThread
    public AddCashierActivity_ViewBinding(final AddCashierActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
        target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        tvConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.edCashierUserName = Utils.findRequiredViewAsType(source, R.id.ed_cashier_user_name, "field 'edCashierUserName'", EditTextWithDel.class);
        target.tvUsernameTips = Utils.findRequiredViewAsType(source, R.id.tv_username_tips, "field 'tvUsernameTips'", TextView.class);
        view = Utils.findRequiredView(source, R.id.siv_user_permission, "field 'sivUserPermission' and method 'onViewClicked'");
        target.sivUserPermission = Utils.castView(view, R.id.siv_user_permission, "field 'sivUserPermission'", SelectItemView.class);
        sivUserPermissionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_user_store, "field 'sivUserStore' and method 'onViewClicked'");
        target.sivUserStore = Utils.castView(view, R.id.siv_user_store, "field 'sivUserStore'", SelectItemView.class);
        sivUserStoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_user_terminal, "field 'sivUserTerminal' and method 'onViewClicked'");
        target.sivUserTerminal = Utils.castView(view, R.id.siv_user_terminal, "field 'sivUserTerminal'", SelectItemView.class);
        sivUserTerminalView = view;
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
        AddCashierActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvConfirm = null;
        target.edCashierUserName = null;
        target.tvUsernameTips = null;
        target.sivUserPermission = null;
        target.sivUserStore = null;
        target.sivUserTerminal = null;

        tvConfirmView.setOnClickListener(null);
        tvConfirmView = null;
        sivUserPermissionView.setOnClickListener(null);
        sivUserPermissionView = null;
        sivUserStoreView.setOnClickListener(null);
        sivUserStoreView = null;
        sivUserTerminalView.setOnClickListener(null);
        sivUserTerminalView = null;
    }
}
