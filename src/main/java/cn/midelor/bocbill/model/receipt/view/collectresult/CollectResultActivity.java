/*
 * Shows the outcome of a received payment or refund from a QrCodeResultEntity that the launching
 * intent carries under the extra key "DynamicQrCodeEntity". initPage closes the page at once if
 * the extras or the entity are missing. Otherwise msgType picks the title and labels, may trigger
 * a spoken amount, and decides which detail rows appear, while each optional row is shown only
 * when its field is non-empty. The companion ButterKnife binding fills the view fields before
 * initPage reads them. The way out is onConfirm, which posts an event and returns to MainActivity.
 */
package cn.midelor.bocbill.model.receipt.view.collectresult;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.midelor.bocbill.MainActivity;
import cn.midelor.bocbill.ProjectApp;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.receipt.module.QrCodeResultEntity;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.utils.ActivityLifeManager;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;

import player.VoicePlayer;

import org.greenrobot.eventbus.EventBus;

public class CollectResultActivity extends BaseCompatActivity<BasePresenter>
{

    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_payee_name)
    TextView tvPayeeName;
    @BindView(R.id.tv_fps_no)
    TextView tvFpsNo;
    @BindView(R.id.tv_transfer_channel)
    TextView tvTransferChannel;
    @BindView(R.id.tv_transfer_time)
    TextView tvTransferTime;
    @BindView(R.id.id_currency)
    TextView tvCurrency;
    @BindView(R.id.ll_fps)
    LinearLayout llFps;
    @BindView(R.id.ll_merchant)
    LinearLayout llMerchant;
    @BindView(R.id.ll_payment_type)
    LinearLayout llPaymentType;

    @BindView(R.id.tv_success)
    TextView tvSuccess;

    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_channels)
    TextView tvChannels;

    @BindView(R.id.ll_transfer_companyName)
    LinearLayout llTransferCompanyName;
    @BindView(R.id.ll_transfer_terminalName)
    LinearLayout llTransferTerminalName;
    @BindView(R.id.tv_transfer_companyName)
    TextView tvTransferCompanyName;
    @BindView(R.id.tv_transfer_terminalName)
    TextView tvTransferTerminalName;
    @BindView(R.id.id_transfer_company)
    LinearLayout idTransferCompany;

    /**
     * Read once from the entity in initPage; it selects the title, the voice announcement, the FPS
     * and merchant rows, and the event posted at the end.
     */
    private String msgType;

    @OnClick(R.id.tv_confirm)
    public void onConfirm()
    {
        // Posted before the page finishes, so subscribers get event code 505 whichever navigation
        // branch runs.
        EventBus.getDefault().post(new EventEntity(505, ""));

        // When ActivityLifeManager lists MainActivity, the activities above it are closed instead
        // of a second instance being started; otherwise MainActivity is started with a right-in
        // animation. Both branches finish this page.
        if (ActivityLifeManager.getInstance().isExitInActivityList(MainActivity.class))
        {
            ProjectApp.finishAllButMain();
            finish();
        } else
        {
            ActivitySkipUtil.startAnotherActivity(this, MainActivity.class, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
            finish();
        }
    }

    @Override
    protected void initPage(Bundle savedInstanceState)
    {

        configureToolbarLayout(false);

        // Without extras there is nothing to show, and returning keeps the code below from reading
        // a null bundle.
        if (getIntent() == null || getIntent().getExtras() == null)
        {
            finish();
            return;
        }

        QrCodeResultEntity dynamicQrCodeEntity = (QrCodeResultEntity) getIntent().getExtras().getSerializable("DynamicQrCodeEntity");

        if (dynamicQrCodeEntity == null)
        {
            finish();
            return;
        }

        msgType = dynamicQrCodeEntity.getMsgType();


        // Only the two refund types relabel the amount, success and date texts; every other type,
        // including a null msgType, just gets the other title.
        if ("REFUND".equals(msgType)||"APPROVAL_REFUND_S".equals(msgType))
        {
            setTitleRes(R.string.TRA01_7);
            tvAmount.setText(getString(R.string.TRA2_2a_3));
            tvSuccess.setText(getString(R.string.TRA2_2b_1));
            tvDate.setText(getString(R.string.TRA2_2b_8));
        } else
        {
            setTitleRes(R.string.SET19_2);
        }


        // The amount is spoken only for "DYNQRCODE" and "RECEIPT" results, and not when the stored
        // play type is "999".
        String playMusicType = AndroidUtils.getPlayMusicType();
        if (("DYNQRCODE".equals(msgType) || "RECEIPT".equals(msgType)) && !playMusicType.equals("999"))
        {
            VoicePlayer.getInstance(this).playAmount(dynamicQrCodeEntity.getTxnFeeAmt(), playMusicType);
        }

        // The fee amount string is shown as it arrives, with no formatting applied.
        tvAccount.setText(dynamicQrCodeEntity.getTxnFeeAmt());

        // FPS and merchant rows belong to collections only; refunds and other types hide them.
        if ("DYNQRCODE".equals(msgType) || "RECEIPT".equals(msgType))
        {
            llFps.setVisibility(View.VISIBLE);
            llMerchant.setVisibility(View.VISIBLE);
            tvPayeeName.setText(dynamicQrCodeEntity.getMerchantName());
            tvFpsNo.setText(dynamicQrCodeEntity.getFppId());
        } else
        {
            llFps.setVisibility(View.GONE);
            llMerchant.setVisibility(View.GONE);
        }
        // TextUtils.isEmpty is true for both null and "", so either one hides the payment-type
        // row.
        if (!TextUtils.isEmpty(dynamicQrCodeEntity.paymentType))
        {
            tvTransferChannel.setText(dynamicQrCodeEntity.paymentType);
            llPaymentType.setVisibility(View.VISIBLE);
        } else
        {
            llPaymentType.setVisibility(View.GONE);
        }
        tvTransferTime.setText(dynamicQrCodeEntity.getTmpStp());
        tvCurrency.setText(dynamicQrCodeEntity.getCurrency());


        // The whole company block is hidden only when both names are empty. Otherwise the company
        // and terminal rows are toggled one by one, so a terminal name alone shows the block with
        // just the terminal row.
        if (TextUtils.isEmpty(dynamicQrCodeEntity.getCompanyName()) && TextUtils.isEmpty(dynamicQrCodeEntity.getTerminalName()))
        {
            idTransferCompany.setVisibility(View.GONE);
        } else
        {
            if (!TextUtils.isEmpty(dynamicQrCodeEntity.getCompanyName()))
            {
                llTransferCompanyName.setVisibility(View.VISIBLE);
                tvTransferCompanyName.setText(dynamicQrCodeEntity.getStoreName());
            } else
            {
                llTransferCompanyName.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(dynamicQrCodeEntity.getTerminalName()))
            {
                llTransferTerminalName.setVisibility(View.VISIBLE);
                tvTransferTerminalName.setText(dynamicQrCodeEntity.getTerminalName());
            } else
            {
                llTransferTerminalName.setVisibility(View.GONE);
            }
        }


        // Code 400 is posted only for dynamic QR code results, and only after every view has been
        // filled.
        if ("DYNQRCODE".equals(msgType))
        {
            EventBus.getDefault().post(new EventEntity(400, ""));
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.act_collect_result_layout;
    }

    @Override
    public BasePresenter getPresenter()
    {
        return null;
    }

    @Override
    public void onBackPressed()
    {
        // Back navigation is disabled on this page.
    }
}
