package cn.midelor.bocbill.model.refundapprove.view;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.refundapprove.module.RefundApproveEntity;
import cn.midelor.bocbill.model.refundapprove.module.RefundApproveListEntity;
import cn.midelor.bocbill.model.transfer.view.BaseRecyclerAdapter;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.utils.ButtonUtils;

import refundrequest.RefundApplyRecordRequest;

/**
 * 未審核：待审核的退款申请（refund/refundApplyRecord），点击进入详情审核
 */
public class RefundUnapprovedFragment extends BaseRefundApproveFragment<BasePresenter> {

    private RefundApproveAdapter adapter;

    public static RefundUnapprovedFragment newInstance() {
        return new RefundUnapprovedFragment();
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fmg_refund_approve_list;
    }

    @Override
    protected void init(@NonNull View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_refund_approve);
        adapter = new RefundApproveAdapter();
        initRecyclerView(recyclerView, adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter baseAdapter, View v, int position) {
                RefundApproveEntity item = adapter.getItem(position);
                if (item != null) {
                    openDetail(item);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecyclerAdapter baseAdapter, View v, int position) {
                RefundApproveEntity item = adapter.getItem(position);
                // 审核（通过/拒绝）在详情页进行
                if (item != null && !ButtonUtils.isFastDoubleClick()) {
                    openDetail(item);
                }
            }
        });
        refreshData();
    }

    /**
     * 已加载的待审核笔数
     */
    public int getRecordCount() {
        return adapter == null ? 0 : adapter.getData().size();
    }

    public void refreshData() {
        if (adapter == null) {
            return;
        }
        showProgress(true);
        new RefundApplyRecordRequest(null, null, null, null, new RequestCallback<RefundApproveListEntity>() {
            @Override
            public void onSuccess(RefundApproveListEntity entity) {
                if (!isAdded()) {
                    return;
                }
                showProgress(false);
                adapter.setNewData(entity == null ? null : entity.getRows());
            }

            @Override
            public void onFailure(String code, String message) {
                if (!isAdded()) {
                    return;
                }
                showProgress(false);
                showErrorMsgDialog(getContext(), message);
            }
        }).execute();
    }

    private void openDetail(RefundApproveEntity item) {
        startActivity(new Intent(getActivity(), RefundApprovedDetailActivity.class)
                .putExtra("data_key", item.getRefundNum()));
    }
}
