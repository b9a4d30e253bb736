/*
 * Shows a QR code for a fixed amount and keeps it current. initPage reads the code entity and a
 * single-type flag from the intent. refreshQrCodeView then draws the code with a logo off the main
 * thread, fills in the amount, merchant names and payment-type icon, and schedules refreshTask
 * after the entity's refresh time. When the timer fires or the user picks another payment type,
 * the presenter requests a new code, and onQrCodeLoaded swaps in the new entity and repeats the
 * cycle; an event of type 400 closes the screen.
 */
package cn.midelor.bocbill.model.receipt.view.collect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.midelor.bocbill.ProjectApp;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.model.receipt.module.DynamicQrCodeEntity;
import cn.midelor.bocbill.model.receipt.module.PaymentTypeEntity;
import cn.midelor.bocbill.model.receipt.module.PaymentTypeEnum;
import cn.midelor.bocbill.model.receipt.view.manager.PaymentTypeManager;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.utils.QRCodeUtils;

import contract.CollectPresenter;
import contract.CollectView;

import presenter.CollectPresenterImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import callback.ResultCallback;

/**
 * 二维码 收款
 */
public class CollectByQRCodeActivity extends BaseCompatActivity<CollectPresenter> implements CollectView, ResultCallback<Void, String> {

    @BindView(R.id.iv_static_code)
    ImageView ivStaticCode;
    @BindView(R.id.iv_payment_next)
    ImageView ivPaymentNext;

    @BindView(R.id.tv_show_account)
    TextView tvShowAccount;
    @BindView(R.id.tv_merchant_name)
    TextView tvMerchantName;
    @BindView(R.id.tv_merchant_name_en)
    TextView tvMerchantNameEn;
    @BindView(R.id.iv_payment_type)
    ImageView ivPaymentType;
    @BindView(R.id.ll_payment_type)
    LinearLayout llPaymentType;
    private DynamicQrCodeEntity dynamicQrCode;

    @Override
    public void showError(String errorCode, String errorMsg) {
        // On a load error, confirming the dialog closes every activity except the main one and
        // then this one, so the user cannot stay on an old code.
        showErrorDialog(errorMsg, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                ProjectApp.finishAllButMain();
                finish();
            }
        });
    }

    @Override
    public CollectPresenter getPresenter() {
        return new CollectPresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_collect_by_qr_code;
    }


    /**
     * When true, the payment-type row is disabled and its arrow hidden, so taps on it do not open
     * the picker.
     */
    private boolean onlyOneType;

    private Handler handler7 = new Handler();
    /**
     * Asks again for a code with the same amount and the current type; the reply arrives in
     * onQrCodeLoaded, which schedules this task again, so the refresh repeats.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            presenter.requestQrCode(dynamicQrCode.amount, paymentType);
        }
    };

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(R.string.SC1_6_1);
        configureToolbarLayout(true);
        setToolbarBackgroundColor(R.color.transparent);
        EventBus.getDefault().register(this);
        // Must be present, because refreshQrCodeView reads this entity without a null check.
        dynamicQrCode = (DynamicQrCodeEntity) getIntent().getSerializableExtra("data_entity");
        onlyOneType = getIntent().getBooleanExtra("only_one_type", false);
        if (onlyOneType) {
            ivPaymentNext.setVisibility(View.INVISIBLE);
            llPaymentType.setEnabled(false);
        } else {
            ivPaymentNext.setVisibility(View.VISIBLE);
            llPaymentType.setEnabled(true);
        }
        refreshQrCodeView();
    }

    private void refreshQrCodeView() {
        // refreshTask is set to null once the window detaches, so a late presenter result after
        // that does nothing and schedules no new timer.
        if (refreshTask == null) return;
        // An empty code string skips drawing and leaves the previous bitmap in place, while the
        // texts and timer below still update.
        if (!TextUtils.isEmpty(dynamicQrCode.qrCode)) {
            //此处做了耗时操作，在子线程做二维码转换，回到ui主线程显示
            QRCodeUtils.createQRCodeAsync(dynamicQrCode.qrCode, getResources().getDimensionPixelSize(R.dimen.dp_177), new QRCodeUtils.OnFinishCallback() {
                @Override
                public void onFinished(Bitmap bitmap) {
                    Bitmap logoBitmap = QRCodeUtils.addLogo(bitmap, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_app_logo), CollectByQRCodeActivity.this);
                    ivStaticCode.setImageBitmap(logoBitmap);
                }
            });
        }

        tvShowAccount.setText(dynamicQrCode.amount);
        // The entity's type becomes the current selection, so the next timed refresh uses the type
        // that came back with the code.
        paymentType = dynamicQrCode.paymentType;
        PaymentTypeEntity paymentTypeEntity = PaymentTypeEnum.getEntityByKey(paymentType);
        if (paymentTypeEntity != null) {
            // An unknown key leaves the previous icon unchanged.
            ivPaymentType.setImageResource(paymentTypeEntity.paymentIcon);
        }
        tvMerchantName.setText(dynamicQrCode.merchantChiName);
        tvMerchantNameEn.setText(dynamicQrCode.merchantEngName);
        // Removing before posting keeps a single pending timer across repeated refreshes instead
        // of stacking them.
        handler7.removeCallbacks(refreshTask);
        handler7.postDelayed(refreshTask, dynamicQrCode.getRefreshTime());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the timer when the window detaches and sets the task to null, so refreshQrCodeView
        // stops scheduling it again.
        handler7.removeCallbacks(refreshTask);
        refreshTask = null;
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventEntity baseEventEntity) {
        if (baseEventEntity.getEventType() == 400) {
            finish();
        }
    }

    @OnClick(R.id.ll_payment_type)
    public void onViewClicked() {
        // Opens the picker with the current type as subtitle; the chosen type comes back through
        // onResult.
        PaymentTypeManager.createFor(this).setCallback(this).setTitle("DYNAMIC").setSubtitle(paymentType).show();
    }

    @Override
    public Void onResult(String type, int position) {
        paymentType = type;
        showProgress(true);
        // Requests a code at once instead of waiting for the timer; the pending timer is replaced
        // when onQrCodeLoaded calls refreshQrCodeView.
        presenter.requestQrCode(dynamicQrCode.amount, paymentType);
        return null;
    }

    /**
     * Starts empty and is first set by refreshQrCodeView from the entity in the intent.
     */
    private String paymentType = "";


    @Override
    public void onQrCodeLoaded(DynamicQrCodeEntity dynamicQrCode) {
        this.dynamicQrCode = dynamicQrCode;
        refreshQrCodeView();
    }
}
