package cn.midelor.bocbill.model.refundapprove.view;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.refundapprove.module.RefundApproveEntity;
import cn.midelor.bocbill.model.transfer.view.BaseRecyclerAdapter;
import cn.midelor.bocbill.model.transfer.view.BaseViewHolder;

/**
 * 退款申请列表（未审核 / 已审核共用）；按钮：待审核为“审核”，其他为“详情”
 */
public class RefundApproveAdapter extends BaseRecyclerAdapter<RefundApproveEntity> {

    public RefundApproveAdapter() {
        super(R.layout.item_refund_approve, null);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RefundApproveEntity item, int position) {
        helper.setImageRes(R.id.iv_refund_approve_status, item.getStatusIcon());
        helper.setText2(R.id.tv_refund_approve_store, item.getStoreName());
        helper.setText2(R.id.tv_refund_approve_cashier, TextUtils.isEmpty(item.getCashierName()) ? ""
                : helper.itemView.getContext().getString(R.string.refundapprove_cashier, item.getCashierName()));
        helper.setText2(R.id.tv_refund_approve_time, item.getRefundTime());
        helper.setText2(R.id.tv_refund_approve_amount, formatAmount(item.getCurrency(), item.getRefundAmt()));
        helper.setText2(R.id.tv_refund_approve_status, item.getRefundStatusDesc());
        helper.setBackgroundRes(R.id.tv_refund_approve_button, item.getButtonBackground());
        helper.setText3(R.id.tv_refund_approve_button, item.getButtonStringId());
        helper.setTextColor3(R.id.tv_refund_approve_button,
                ContextCompat.getColor(helper.itemView.getContext(), item.getButtonTextColor()));
        helper.addChildClickViewIds(R.id.tv_refund_approve_button);
    }

    static String formatAmount(String currency, String amount) {
        if (TextUtils.isEmpty(amount)) {
            return "";
        }
        return TextUtils.isEmpty(currency) ? amount : currency + " " + amount;
    }
}
