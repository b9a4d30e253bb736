package cn.midelor.bocbill.model.refundapprove.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import alnozo.TransactionInfoRecordItemView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.model.refundapprove.module.RefundApproveDetailEntity;
import cn.midelor.bocbill.model.refundapprove.module.RefundApproveOperateEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.widget.CustomDialog;

import refundrequest.RefundApproveDetailRequest;
import refundrequest.RefundApproveOperateRequest;

/**
 * 退款申请详情（refund/refundApplyDetail），参数 data_key：退款申请编号；待审核时可通过或拒绝（refundCheck/doRefundCheck）
 */
public class RefundApprovedDetailActivity extends BaseCompatActivity<BasePresenter> {

    private View headLayout;
    private ImageView statusIv;
    private TextView statusTv;
    private TextView amountTv;
    private LinearLayout rowsLayout;
    private View actionsLayout;
    private String refundId;

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_refund_approved_detail;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setToolbarTitle(R.string.TRA01_7);
        showBackButton(true);

        headLayout = findViewById(R.id.ll_refund_detail_head);
        statusIv = findViewById(R.id.iv_refund_status);
        statusTv = findViewById(R.id.tv_refund_status);
        amountTv = findViewById(R.id.tv_refund_amount);
        rowsLayout = findViewById(R.id.ll_refund_detail_rows);
        actionsLayout = findViewById(R.id.ll_refund_detail_actions);

        refundId = getIntent() != null ? getIntent().getStringExtra("data_key") : null;
        if (TextUtils.isEmpty(refundId)) {
            finish();
            return;
        }
        loadDetail(refundId);
    }

    // 审核结果（checkStatus）：APPROVE_COMPLETE 通过，APPROVE_REJECT 拒绝，经 remark 字段送出
    private void confirmCheck(final RefundApproveDetailEntity entity, final String checkStatus) {
        boolean approve = RefundApproveDetailEntity.APPROVE_COMPLETE.equals(checkStatus);
        new CustomDialog.Builder(this)
                .setMessage(getString(approve ? R.string.refundapprove_approve_title : R.string.refundapprove_reject_title,
                        joinAmount(entity.getCurrency(), entity.getRefundAmt())))
                .setPositiveButton(approve ? R.string.refund2111_2_4 : R.string.refundapprove_reject, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        check(checkStatus);
                    }
                })
                .setNegativeButton(R.string.refundapprove_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    private void check(String checkStatus) {
        showProgress(true);
        new RefundApproveOperateRequest(refundId, checkStatus, new RequestCallback<RefundApproveOperateEntity>() {
            @Override
            public void onSuccess(RefundApproveOperateEntity entity) {
                if (isFinishing()) {
                    return;
                }
                showProgress(false);
                // 以应答的审核状态显示结果
                RefundApproveDetailEntity result = new RefundApproveDetailEntity();
                result.setRefundStatus(entity == null ? null : entity.getCheckStatus());
                int statusRes = result.getStatusStringId();
                showErrorDialog(getString(R.string.refundapprove_result, entity == null ? "" : joinAmount(entity.getCurrency(),
                        entity.getRefundAmt()), statusRes == -1 ? "" : getString(statusRes)), new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        refreshList();
                    }
                });
            }

            @Override
            public void onFailure(String code, String message) {
                if (isFinishing()) {
                    return;
                }
                showProgress(false);
                showErrorDialog(message, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        refreshList();
                    }
                });
            }
        }).execute();
    }

    // 回到列表，两个Tab一起刷新（RefundApproveListActivity.onNewIntent）
    private void refreshList() {
        startActivity(new Intent(this, RefundApproveListActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("data_key", false));
        finish();
    }

    private void loadDetail(String refundId) {
        showProgress(true);
        new RefundApproveDetailRequest(refundId, new RequestCallback<RefundApproveDetailEntity>() {
            @Override
            public void onSuccess(RefundApproveDetailEntity entity) {
                if (isFinishing()) {
                    return;
                }
                showProgress(false);
                showDetail(entity);
            }

            @Override
            public void onFailure(String code, String message) {
                if (isFinishing()) {
                    return;
                }
                showProgress(false);
                showErrorDialog(message, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
            }
        }).execute();
    }

    private void showDetail(final RefundApproveDetailEntity entity) {
        if (entity == null) {
            return;
        }
        headLayout.setVisibility(View.VISIBLE);
        actionsLayout.setVisibility(RefundApproveDetailEntity.APPROVE_PENDING.equals(entity.getRefundStatus()) ? View.VISIBLE : View.GONE);
        View.OnClickListener onCheck = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    confirmCheck(entity, v.getId() == R.id.tv_refund_approve
                            ? RefundApproveDetailEntity.APPROVE_COMPLETE : RefundApproveDetailEntity.APPROVE_REJECT);
                }
            }
        };
        findViewById(R.id.tv_refund_approve).setOnClickListener(onCheck);
        findViewById(R.id.tv_refund_reject).setOnClickListener(onCheck);
        statusIv.setImageResource(entity.getStatusIcon());
        int statusRes = entity.getStatusStringId();
        statusTv.setText(statusRes == -1 ? "" : getString(statusRes));
        amountTv.setText(joinAmount(entity.getCurrency(), entity.getRefundAmt()));

        rowsLayout.removeAllViews();
        addRow(R.string.screens_detail_store_name, entity.getStoreName());
        addRow(R.string.screens_detail_terminal, entity.getTerlName());
        addRow(R.string.screens_detail_order_no, entity.getTxnNo());
        addRow(R.string.screens_detail_txn_time, TextUtils.isEmpty(entity.getOrderTime()) ? entity.getTxnDate() : entity.getOrderTime());
        addRow(R.string.screens_detail_txn_amount, joinAmount(entity.getCurrency(), entity.getTxnAmt()));
        addRow(R.string.screens_detail_txn_status, entity.getTxnStatusDesc());
        addRow(R.string.screens_detail_channel, entity.getTxnChannel());
        addRow(R.string.TRA2_2a_3, joinAmount(entity.getCurrency(), entity.getRefundAmt()));
        addRow(R.string.screens_detail_refund_reason, entity.getRefundReason());
        addRow(R.string.screens_detail_apply_time, entity.getApplyTime());
        addRow(R.string.TRA2_2b_8, entity.getRefundProcessTime());
        if (RefundApproveDetailEntity.APPROVE_REFUND_FAILURE.equals(entity.getRefundStatus())) {
            addRow(R.string.screens_detail_refund_fail_reason, entity.getRefundFailReason());
        }
    }

    private void addRow(int keyRes, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        TransactionInfoRecordItemView itemView = new TransactionInfoRecordItemView(this);
        itemView.setKey(getString(keyRes));
        itemView.setValue(value);
        rowsLayout.addView(itemView);
    }

    private static String joinAmount(String currency, String amount) {
        if (TextUtils.isEmpty(amount)) {
            return "";
        }
        return TextUtils.isEmpty(currency) ? amount : currency + " " + amount;
    }
}
