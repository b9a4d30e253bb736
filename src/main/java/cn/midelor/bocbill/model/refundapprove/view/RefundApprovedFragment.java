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

import refundrequest.AlreadyProcessedRefundListRequest;

/**
 * 已審核：已处理的退款申请（refund/alreadyProcessedRefundRecord），点击查看详情
 */
public class RefundApprovedFragment extends BaseRefundApproveFragment<BasePresenter> {

    private RefundApproveAdapter adapter;

    public static RefundApprovedFragment newInstance() {
        return new RefundApprovedFragment();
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
                openDetail(adapter.getItem(position));
            }
        });
        adapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecyclerAdapter baseAdapter, View v, int position) {
                openDetail(adapter.getItem(position));
            }
        });
        refreshData();
    }

    public void refreshData() {
        if (adapter == null) {
            return;
        }
        showProgress(true);
        new AlreadyProcessedRefundListRequest(null, null, null, null, new RequestCallback<RefundApproveListEntity>() {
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
        if (item == null) {
            return;
        }
        startActivity(new Intent(getActivity(), RefundApprovedDetailActivity.class)
                .putExtra("data_key", item.getRefundNum()));
    }
}
