package cn.midelor.bocbill.model.account.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import auth.AuthManager;
import authcallback.AuthCallback;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.support.dialog.OnOnlySingleClickListener;
import cn.midelor.bocbill.support.entity.SmartAccountEntity;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.utils.AndroidUtils;

import network.request.SmartInfoRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账户设置：验证身份后查询智能账户资料（账号、FPS ID、登记手机、状态、转账限额）；
 * 账户暂停时可经手机验证重新启用（AccountOTPActivity）。
 */
public class SetAccountActivity extends BaseCompatActivity<BasePresenter> {

    private TextView tvAccountNo;
    private TextView tvFpsId;
    private TextView tvMobile;
    private TextView tvStatus;
    private TextView tvDayLimit;
    private TextView tvYearLimit;
    private TextView tvActivate;

    private SmartAccountEntity smartAccount;

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_set_account;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(R.string.account_set_account_title);
        tvAccountNo = findViewById(R.id.tv_set_account_no);
        tvFpsId = findViewById(R.id.tv_set_account_fps_id);
        tvMobile = findViewById(R.id.tv_set_account_mobile);
        tvStatus = findViewById(R.id.tv_set_account_status);
        tvDayLimit = findViewById(R.id.tv_set_account_day_limit);
        tvYearLimit = findViewById(R.id.tv_set_account_year_limit);
        tvActivate = findViewById(R.id.tv_set_account_activate);
        tvActivate.setOnClickListener(new OnOnlySingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (smartAccount != null) {
                    AccountOTPActivity.start(SetAccountActivity.this, smartAccount.getMobile());
                }
            }
        });
        EventBus.getDefault().register(this);
        verifyThenLoad();
    }

    /**
     * 身份验证通过后再查询账户资料
     */
    private void verifyThenLoad() {
        AuthManager.with(this)
                .build()
                .callback(new AuthCallback() {
                    @Override
                    public void onAuthorized() {
                        loadAccount();
                    }

                    @Override
                    public void onError(String code, String message) {
                        showErrorDialog(message, new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                })
                .execute();
    }

    private void loadAccount() {
        showProgress(true);
        new SmartInfoRequest(new RequestCallback<SmartAccountEntity>() {
            @Override
            public void onSuccess(SmartAccountEntity entity) {
                showProgress(false);
                showAccount(entity);
            }

            @Override
            public void onFailure(String code, String message) {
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

    private void showAccount(SmartAccountEntity entity) {
        smartAccount = entity;
        if (entity == null) {
            return;
        }
        tvAccountNo.setText(entity.getSmartNo());
        tvFpsId.setText(entity.getFpsId());
        tvMobile.setText(AndroidUtils.addStrToPhone(AndroidUtils.fpsPhoneFormat(entity.getMobile())));
        boolean suspended = "1".equals(entity.getCardState());
        tvStatus.setText(suspended ? R.string.ACC01_4 : R.string.account_status_active);
        tvActivate.setVisibility(suspended ? View.VISIBLE : View.GONE);
        tvDayLimit.setText(formatAmount(entity.getCurrency(), entity.getDaylyLimit()));
        tvYearLimit.setText(formatAmount(entity.getCurrency(), entity.getYearlyLimit()));
    }

    private static String formatAmount(String currency, String amount) {
        if (TextUtils.isEmpty(amount)) {
            return "";
        }
        String prefix = TextUtils.isEmpty(currency) ? "HKD" : currency;
        return prefix + " " + AndroidUtils.formatPriceDoublePoint(amount, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 账户启用或限额更新后重新查询
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventEntity event) {
        if (event.getEventType() == 126) {
            loadAccount();
        }
    }
}
