package cn.midelor.bocbill.model.refundapprove.view;

import android.content.Intent;
import android.text.InputType;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.model.refundapprove.module.RefundApproveDetailEntity;
import cn.midelor.bocbill.model.refundapprove.module.RefundApproveEntity;
import cn.midelor.bocbill.model.refundapprove.module.RefundApproveListEntity;
import cn.midelor.bocbill.model.refundapprove.module.RefundApproveOperateEntity;
import cn.midelor.bocbill.model.transfer.view.BaseRecyclerAdapter;
import cn.midelor.bocbill.support.dialog.InputCustomDialog;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.utils.ButtonUtils;

import refundrequest.RefundApplyRecordRequest;
import refundrequest.RefundApproveOperateRequest;

/**
 * 未審核：待审核的退款申请（refund/refundApplyRecord），审核通过（refundCheck/doRefundCheck）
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
                if (item == null || ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                if (RefundApproveDetailEntity.APPROVE_PENDING.equals(item.getRefundStatus())) {
                    showApproveDialog(item);
                } else {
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

    // 审核确认，可填写备注
    private void showApproveDialog(final RefundApproveEntity item) {
        InputCustomDialog dialog = new InputCustomDialog.Builder(getContext())
                .setTitle(getString(R.string.refundapprove_approve_title,
                        RefundApproveAdapter.formatAmount(item.getCurrency(), item.getRefundAmt())))
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setMaxLength(100)
                .setOnConfirmClickListener(new InputCustomDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(InputCustomDialog inputDialog, String input) {
                        inputDialog.dismiss();
                        approve(item.getRefundNum(), input);
                    }
                })
                .build();
        dialog.getInputEdit().setHint(R.string.refundapprove_remark_hint);
        dialog.show();
    }

    private void approve(String refundId, String remark) {
        showProgress(true);
        new RefundApproveOperateRequest(refundId, remark, new RequestCallback<RefundApproveOperateEntity>() {
            @Override
            public void onSuccess(RefundApproveOperateEntity entity) {
                if (!isAdded()) {
                    return;
                }
                showProgress(false);
                showErrorMsgDialog(getContext(), getString(R.string.refundapprove_approve_success), new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        refreshTabs();
                    }
                });
            }

            @Override
            public void onFailure(String code, String message) {
                if (!isAdded()) {
                    return;
                }
                showProgress(false);
                showErrorMsgDialog(getContext(), message, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        refreshTabs();
                    }
                });
            }
        }).execute();
    }

    // 两个Tab一起刷新（RefundApproveListActivity.onNewIntent）
    private void refreshTabs() {
        if (getActivity() == null) {
            return;
        }
        startActivity(new Intent(getActivity(), RefundApproveListActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("data_key", false));
    }
}
