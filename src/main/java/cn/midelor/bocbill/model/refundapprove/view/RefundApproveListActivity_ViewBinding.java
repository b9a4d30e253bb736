package cn.midelor.bocbill.model.refundapprove.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;

import com.google.android.material.tabs.TabLayout;

public class RefundApproveListActivity_ViewBinding implements Unbinder {
    private RefundApproveListActivity target;

    private View switchView;

    @UiThread
    public RefundApproveListActivity_ViewBinding(RefundApproveListActivity target, View source) {
        this.target = target;

        View view;
        target.mLlContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mLlContent'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_refund_approve_switch, "field 'mIvRefundApproveSwitch' and method 'onViewClicked'");
        target.mIvRefundApproveSwitch = Utils.castView(view, R.id.iv_refund_approve_switch, "field 'mIvRefundApproveSwitch'", ImageView.class);
        switchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvRefundApproveNotice = Utils.findRequiredViewAsType(source, R.id.tv_refund_approve_notice, "field 'mTvRefundApproveNotice'", TextView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RefundApproveListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlContent = null;
        target.mIvRefundApproveSwitch = null;
        target.mTvRefundApproveNotice = null;
        target.tabLayout = null;
        target.viewPager = null;

        switchView.setOnClickListener(null);
        switchView = null;
    }
}
