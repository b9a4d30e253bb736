package cn.midelor.bocbill.model.transaction.view.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import alnozo.TransactionInfoRecordItemView;

import apirequest.TransactionTraceRequest;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.transaction.module.TransactionTraceEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

/**
 * 交易记录（管理员）详情：列表项先行显示，再以 txn/actionTxnHistItem 取得完整资料
 */
public class TransactionAdminRecordInfoActivity extends BaseCompatActivity<BasePresenter> {

    private static final String EXTRA_TRACE = "data_entity";

    private ImageView typeIv;
    private TextView titleTv;
    private TextView amountTv;
    private TextView statusTv;
    private LinearLayout rowsLayout;

    /**
     * 打开交易详情
     */
    public static void k4(Context context, TransactionTraceEntity trace) {
        Intent intent = new Intent(context, TransactionAdminRecordInfoActivity.class);
        intent.putExtra(EXTRA_TRACE, trace);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_transaction_record_info;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setToolbarTitle(R.string.screens_record_detail_title);
        showBackButton(true);

        typeIv = findViewById(R.id.iv_record_type);
        titleTv = findViewById(R.id.tv_record_title);
        amountTv = findViewById(R.id.tv_record_amount);
        statusTv = findViewById(R.id.tv_record_status);
        rowsLayout = findViewById(R.id.ll_record_rows);

        TransactionTraceEntity trace = getIntent() != null
                ? (TransactionTraceEntity) getIntent().getSerializableExtra(EXTRA_TRACE) : null;
        if (trace == null) {
            finish();
            return;
        }
        showTrace(trace);
        if (!TextUtils.isEmpty(trace.txnNo)) {
            loadTrace(trace);
        }
    }

    private void loadTrace(TransactionTraceEntity trace) {
        showProgress(true);
        new TransactionTraceRequest(trace.txnNo, trace.srcRefNo, trace.outTxType, new RequestCallback<TransactionTraceEntity>() {
            @Override
            public void onSuccess(TransactionTraceEntity entity) {
                if (isFinishing()) {
                    return;
                }
                showProgress(false);
                if (entity != null) {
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

    private void showTrace(TransactionTraceEntity trace) {
        typeIv.setImageResource(trace.getTypeIcon());
        titleTv.setText(trace.txnExplain);
        titleTv.setTextColor(ContextCompat.getColor(this, trace.getTitleColor()));
        amountTv.setText(joinAmount(trace.showType, trace.txnCurrency, trace.txnAmt));
        amountTv.setTextColor(ContextCompat.getColor(this, trace.getAccountColor()));
        statusTv.setText(trace.txnStatusDesc);

        rowsLayout.removeAllViews();
        addRow(R.string.screens_detail_name, trace.txnName);
        addRow(R.string.screens_detail_bank, trace.txnBankName);
        addRow(R.string.screens_detail_fps_proxy_no, trace.fpsProxyNo);
        addRow(R.string.screens_detail_txn_time, trace.txnDate);
        addRow(R.string.screens_detail_channel, trace.txnChannel);
        addRow(R.string.screens_detail_order_no, trace.txnNo);
        addRow(R.string.screens_detail_src_ref_no, trace.srcRefNo);
        addRow(R.string.screens_detail_fps_ref_no, trace.fpsRefNo);
        addRow(R.string.screens_detail_core_ref_no, trace.coreRefNo);
        addRow(R.string.screens_detail_remark, trace.txnRemark);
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

    private static String joinAmount(String sign, String currency, String amount) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(sign)) {
            builder.append(sign);
        }
        if (!TextUtils.isEmpty(currency)) {
            builder.append(currency).append(' ');
        }
        if (!TextUtils.isEmpty(amount)) {
            builder.append(amount);
        }
        return builder.toString();
    }
}
