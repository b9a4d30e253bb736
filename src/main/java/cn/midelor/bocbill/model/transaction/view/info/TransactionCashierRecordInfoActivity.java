package cn.midelor.bocbill.model.transaction.view.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import alnozo.TransactionInfoRecordItemView;

import apirequest.QueryRecordRequest;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.refund.module.RefundEntity;
import cn.midelor.bocbill.model.transaction.module.TransactionCashierTraceEntity;
import cn.midelor.bocbill.support.entity.QueryCurrRefundAmtEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.utils.MoneyValueFilter;

import java.math.BigDecimal;
import java.math.RoundingMode;

import refund.contract.RefundPresenter;
import refund.contract.RefundView;
import refund.presenter.RefundPresenterImpl;

/**
 * 收款记录详情：列表项先行显示，再以 pay/queryRecord 取得最新资料；可退款时提供退款入口
 */
public class TransactionCashierRecordInfoActivity extends BaseCompatActivity<RefundPresenter> implements RefundView {

    private static final String EXTRA_TRACE = "data_entity";

    private ImageView typeIv;
    private TextView titleTv;
    private TextView amountTv;
    private TextView statusTv;
    private LinearLayout rowsLayout;
    private TextView refundTv;
    private View refundInputLayout;
    private TextView refundValidTv;
    private EditText refundAmountEt;
    private EditText refundReasonEt;

    private TransactionCashierTraceEntity trace;
    private BigDecimal validRefundAmount;

    /**
     * 打开收款记录详情
     */
    public static void h4(Context context, TransactionCashierTraceEntity trace) {
        Intent intent = new Intent(context, TransactionCashierRecordInfoActivity.class);
        intent.putExtra(EXTRA_TRACE, trace);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public RefundPresenter getPresenter() {
        return new RefundPresenterImpl();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_transaction_record_info;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showBackButton(true);

        typeIv = findViewById(R.id.iv_record_type);
        titleTv = findViewById(R.id.tv_record_title);
        amountTv = findViewById(R.id.tv_record_amount);
        statusTv = findViewById(R.id.tv_record_status);
        rowsLayout = findViewById(R.id.ll_record_rows);
        refundTv = findViewById(R.id.tv_record_refund);
        refundInputLayout = findViewById(R.id.ll_record_refund_input);
        refundValidTv = findViewById(R.id.tv_record_refund_valid);
        refundAmountEt = findViewById(R.id.et_record_refund_amount);
        refundReasonEt = findViewById(R.id.et_record_refund_reason);
        refundAmountEt.setFilters(new InputFilter[]{new MoneyValueFilter()});

        trace = getIntent() != null
                ? (TransactionCashierTraceEntity) getIntent().getSerializableExtra(EXTRA_TRACE) : null;
        if (trace == null) {
            finish();
            return;
        }
        showTrace(trace);

        refundTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                presenter.queryRefundAmount(trace.txnNo);
            }
        });
        findViewById(R.id.tv_record_refund_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                submitRefund();
            }
        });

        loadRecord();
    }

    /** 以订单号查询最新记录 */
    private void loadRecord() {
        if (TextUtils.isEmpty(trace.txnNo)) {
            return;
        }
        showProgress(true);
        new QueryRecordRequest(trace.txnNo, new RequestCallback<TransactionCashierTraceEntity>() {
            @Override
            public void onSuccess(TransactionCashierTraceEntity entity) {
                if (isFinishing()) {
                    return;
                }
                showProgress(false);
                if (entity != null) {
                    trace = entity;
                    showTrace(entity);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                if (isFinishing()) {
                    return;
                }
                showProgress(false);
                showErrorMessage(message);
            }
        }).execute();
    }

    private void showTrace(TransactionCashierTraceEntity entity) {
        setToolbarTitle(entity.getTitle());
        typeIv.setImageResource(entity.getTypeIcon());
        titleTv.setText(entity.txnExplain);
        titleTv.setTextColor(ContextCompat.getColor(this, entity.getTitleColor()));
        StringBuilder amount = new StringBuilder(getString(entity.getTxnSign()));
        if (!TextUtils.isEmpty(entity.txnCurrency)) {
            amount.append(entity.txnCurrency).append(' ');
        }
        if (!TextUtils.isEmpty(entity.txnAmt)) {
            amount.append(entity.txnAmt);
        }
        amountTv.setText(amount);
        amountTv.setTextColor(ContextCompat.getColor(this, entity.getAccountColor()));
        statusTv.setText(entity.txnStatusDesc);

        rowsLayout.removeAllViews();
        addRow(R.string.screens_detail_store_name, entity.storeName);
        addRow(R.string.screens_detail_terminal, entity.terlName);
        addRow(R.string.screens_detail_tid, entity.tid);
        addRow(R.string.screens_detail_name, entity.txnName);
        addRow(R.string.screens_detail_channel, entity.getPayBrand());
        addRow(R.string.screens_detail_txn_time, entity.txnDate);
        addRow(R.string.screens_detail_order_no, entity.txnNo);
        addRow(R.string.screens_detail_original_time, entity.sysTransTime);
        addRow(R.string.screens_detail_remark, entity.txnRemark);

        // 只有收款且后台允许时可退款
        boolean canRefund = entity.isCollect() && entity.isRefundShow();
        refundTv.setVisibility(canRefund && refundInputLayout.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
        if (!canRefund) {
            refundInputLayout.setVisibility(View.GONE);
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

    private void submitRefund() {
        BigDecimal amount;
        try {
            amount = new BigDecimal(refundAmountEt.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = null;
        }
        if (amount == null || amount.compareTo(BigDecimal.ZERO) <= 0
                || validRefundAmount == null || amount.compareTo(validRefundAmount) > 0) {
            showErrorMessage(getString(R.string.screens_refund_amount_invalid));
            return;
        }
        AndroidUtils.hideKeyboard(refundAmountEt);
        // 参数依次为：退款交易流水号、原订单号、退款金额、退款原因（SubmitRefundRequest 的顺序）
        presenter.submitRefund(trace.refundNo, trace.txnNo, amount.setScale(2, RoundingMode.HALF_UP).toPlainString(),
                refundReasonEt.getText().toString().trim());
    }

    @Override
    public void showRefundAmount(QueryCurrRefundAmtEntity entity) {
        if (isFinishing()) {
            return;
        }
        try {
            validRefundAmount = new BigDecimal(entity.getValidRefundAmt());
        } catch (RuntimeException e) {
            validRefundAmount = null;
        }
        if (validRefundAmount == null || validRefundAmount.compareTo(BigDecimal.ZERO) <= 0) {
            showErrorMessage(getString(R.string.screens_refund_no_amount));
            return;
        }
        String currency = TextUtils.isEmpty(trace.txnCurrency) ? "" : trace.txnCurrency + " ";
        refundValidTv.setText(getString(R.string.screens_refund_valid_amount, currency + validRefundAmount.toPlainString()));
        refundAmountEt.setText(validRefundAmount.toPlainString());
        refundAmountEt.setSelection(refundAmountEt.getText().length());
        refundTv.setVisibility(View.GONE);
        refundInputLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showQueryError(String code, String msg) {
        if (!isFinishing()) {
            showErrorMessage(msg);
        }
    }

    @Override
    public void showSubmitSuccess(RefundEntity entity) {
        if (isFinishing()) {
            return;
        }
        refundInputLayout.setVisibility(View.GONE);
        refundAmountEt.setText("");
        refundReasonEt.setText("");
        String desc = entity != null ? entity.getRefundStatusDesc() : null;
        showErrorMessage(TextUtils.isEmpty(desc) ? getString(R.string.screens_refund_submitted) : desc);
        loadRecord();
    }

    @Override
    public void showSubmitError(String code, String msg) {
        if (!isFinishing()) {
            showErrorMessage(msg);
        }
    }
}
