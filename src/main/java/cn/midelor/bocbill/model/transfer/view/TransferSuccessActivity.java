package cn.midelor.bocbill.model.transfer.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.support.entity.TransferConfirmReq;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 转账成功
 */
public class TransferSuccessActivity extends BaseCompatActivity<BasePresenter> {
    @BindView(R.id.tv_pay_fee_type)
    TextView tvPayFeeType;
    @BindView(R.id.tv_pay_amount)
    TextView tvPayAmount;
    @BindView(R.id.tv_payee_account)
    TextView tvPayeeAccount;
    @BindView(R.id.transfer_save_back)
    TextView mTransfer_save_back;
    @BindView(R.id.tv_pay_collection)
    TextView mCollectonAccount;
    @BindView(R.id.tv_transfer_bank)
    TextView tv_transfer_bank;
    @BindView(R.id.tv_pay_Postscript)
    TextView tv_pay_Postscript;
    @BindView(R.id.id_lin_Postscript)
    LinearLayout id_lin_Postscript;
    @BindView(R.id.id_linear_bank)
    LinearLayout id_linear_bank;
    @BindView(R.id.id_linear_collection)
    LinearLayout id_linear_collection;
    @BindView(R.id.id_status_image)
    ImageView id_status_image;
    @BindView(R.id.tv_result_suc)
    TextView mResultSucTV;

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_success;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(R.string.SC05_1);
        showBackButton(false);

        id_status_image.setImageResource(R.mipmap.icon_refund_complete);
        mResultSucTV.setText(R.string.transfer_success_title);
        mTransfer_save_back.setText(R.string.transfer_result_done);

        TransferConfirmReq req = (TransferConfirmReq) getIntent().getSerializableExtra("TRANS_FPS_CHECK_DATA");
        String collectionType = getIntent().getStringExtra("trans_collection_type");
        if (req == null) {
            return;
        }

        String currency = TextUtils.isEmpty(req.currency) ? "" : req.currency + " ";
        tvPayAmount.setText(currency + AndroidUtils.formatPriceDoublePoint(req.transferAmount, true));

        StringBuilder info = new StringBuilder(getTransferTypeName(req.transferType));
        if (!TextUtils.isEmpty(collectionType)) {
            info.append(" · ").append(collectionType);
        }
        if (!TextUtils.isEmpty(req.transferDate)) {
            info.append("\n").append(req.transferDate);
        }
        if (!TextUtils.isEmpty(req.txnId)) {
            info.append("\n").append(req.txnId);
        }
        tvPayFeeType.setText(info.toString().trim());

        tvPayeeAccount.setText(req.tansferToAccount);
        showRow(id_linear_collection, mCollectonAccount, req.collectionAccount);
        showRow(id_linear_bank, tv_transfer_bank, req.transferBank);
        showRow(id_lin_Postscript, tv_pay_Postscript, req.postscript);
    }

    private String getTransferTypeName(String transferType) {
        if ("TRANSFER_MOBILE".equals(transferType)) {
            return getString(R.string.screens_transfer_by_phone);
        } else if ("TRANSFER_EMAIL".equals(transferType)) {
            return getString(R.string.TF09_7);
        } else if ("TRANSFER_FPS".equals(transferType)) {
            return getString(R.string.screens_transfer_by_fps_id);
        } else if ("TRANSFER_BANK_ACCOUNT".equals(transferType)) {
            return getString(R.string.screens_transfer_by_bank_account);
        }
        return "";
    }

    private void showRow(View row, TextView valueView, String value) {
        if (TextUtils.isEmpty(value)) {
            row.setVisibility(View.GONE);
        } else {
            row.setVisibility(View.VISIBLE);
            valueView.setText(value);
        }
    }

    @OnClick(R.id.transfer_save_back)
    public void onViewClicked(View view) {
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        backToTransfer();
    }

    @Override
    public void onBackPressed() {
        backToTransfer();
    }

    /**
     * 关闭转账输入页和确认页
     */
    private void backToTransfer() {
        EventBus.getDefault().post(new EventEntity(EventEntity.EVENT_TRANSFER_SUCCESS, ""));
        EventBus.getDefault().post(new EventEntity(EventEntity.EVENT_CLOSE_TRANSFER_PAGE, ""));
        finish();
    }
}
