/*
 * Drives a screen that shows one account's balance and identifiers only after the user passes an
 * authorization step, masking them otherwise. Every guarded action, whether the initial load or
 * opening one of the two limit screens, records a code in pendingAction and then calls
 * verifyThenRun. The authorization callback reads that code and dispatches to the matching step.
 * Account data arrives through onAccountLoaded, which stores it in smartAccount, picks the card
 * layout and fills the fields. An EventBus subscription, registered in initPage and dropped in
 * onDestroy, lets another screen ask for a reload.
 */
package cn.midelor.bocbill.model.account.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import auth.AuthManager;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.internal.DebouncingOnClickListener;

import authcallback.AuthCallback;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.support.dialog.OnOnlySingleClickListener;
import cn.midelor.bocbill.support.entity.SmartAccountEntity;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.NetworkUtil;
import cn.midelor.bocbill.support.widget.ImageArrowNoPaddingView;
import app.contract.LoginPresenter;
import app.contract.LoginView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import presenter.LoginPresenterImpl;

/**
 * Acts as the view for the presenter built by getPresenter; that presenter is reached through the
 * inherited presenter field.
 */
public class AccountActivity extends BaseCompatActivity<LoginView> implements LoginPresenter {

    @BindView(R.id.tv_balance_title)
    TextView                  tvBalanceTitle;
    @BindView(R.id.tv_balance_currency)
    TextView                  tvBalanceCurrency;
    @BindView(R.id.tv_balance_amount)
    TextView                  tvBalanceAmount;
    @BindView(R.id.tv_limit_amount_title)
    TextView                  tvLimitAmountTitle;
    @BindView(R.id.tv_smart_no_label)
    TextView                  tvSmartNoLabel;
    @BindView(R.id.tv_fps_id)
    TextView                  tvFpsId;
    @BindView(R.id.tv_smart_no)
    TextView                  tvSmartNo;
    @BindView(R.id.iav_set_account)
    ImageArrowNoPaddingView   iavSetAccount;
    @BindView(R.id.id_account_status)
    TextView                  idAccountStatus;
    @BindView(R.id.tv_acvive_smartaccount)
    TextView                  tvActive;
    @BindView(R.id.id_top_view)
    LinearLayout              idTopView;
    @BindView(R.id.layout_suspend)
    View                      suspendView;
    @BindView(R.id.id_root_view)
    RelativeLayout            idRootView;
    @BindView(R.id.tv_account_num_label)
    TextView                  tvAccountNumLabel;
    @BindView(R.id.tv_smart_number_label)
    TextView                  tvSmartNumberLabel;

    /**
     * Stays null until onAccountLoaded runs, so every reader checks it first.
     */
    private SmartAccountEntity smartAccount;
    /**
     * Read by the authorization callback when it fires, not when the request starts, so the most
     * recently set action is the one that runs.
     */
    private int                pendingAction;
    /**
     * True only between showDetails and the next hideBalance; it decides the branch in refresh and
     * the enabled state of the labels.
     */
    private boolean            loaded = false;

    /**
     * Action codes stored in pendingAction and matched in the authorization callback's switch.
     */
    private static final int   DO_SHOW_DETAILS     = 100;

    private static final int   DO_SET_TRANSFER_LIMIT = 101;


    private static final int   DO_SET_COLLECT_LIMIT    = 102;

    private static final int   DO_REFRESH            = 104;

    /**
     * Builds a new LoginPresenterImpl on each call.
     */
    @Override
    public LoginView getPresenter() {
        return new LoginPresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_account;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        // Must be paired with the unregister in onDestroy, or the bus keeps a reference to the
        // finished activity.
        EventBus.getDefault().register(this);
        String title = getIntent().getStringExtra("extra_data");
        setTitleText(title);
        // Here loaded is still false, so this always starts verification for a load.
        refresh();
        // The empty listener makes the overlay clickable, so it absorbs taps instead of passing
        // them to the views beneath it.
        suspendView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

            }
        });
        tvActive.setOnClickListener(new OnOnlySingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Ignores taps until account data has arrived, because the mobile number comes
                // from smartAccount.
                if (smartAccount != null) {
                    AccountOTPActivity.start(AccountActivity.this, smartAccount.getMobile());
                }
            }
        });
        // Masks the values and disables the labels until showDetails fills them.
        hideBalance();
    }

    /**
     * When loaded is true this masks the values instead of reloading, so calling it on a filled
     * screen hides the data.
     */
    private void refresh() {
        pendingAction = DO_REFRESH;
        if (!loaded) {
            verifyThenRun();
        } else {
            hideBalance();
        }
    }

    /**
     * Clears loaded and refreshes the enabled state, keeping the labels consistent with the masked
     * text.
     */
    private void hideBalance() {
        tvBalanceAmount.setText(" ***");
        tvFpsId.setText(" ***");
        tvSmartNo.setText(" ***");
        loaded = false;
        updateFieldsEnabled();
    }


    /**
     * 验证通过后执行 pendingAction 对应的操作
     */
    private void verifyThenRun() {
        // Only the load is blocked offline; confirming the dialog closes the screen, and
        // verification is never started.
        if (pendingAction == DO_REFRESH && !NetworkUtil.isNetworkAvailable()) {
            showErrorDialog(getString(R.string.LG06c_1), new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
            return;
        }
        // The result arrives through exactly one of the three callbacks below, each of which
        // branches on pendingAction.
        AuthManager.with(this)
                .build()
                .callback(new AuthCallback() {
                    @Override
                    public void onError(String code, String message) {
                        // Confirming does nothing, so the user stays on the screen and can trigger
                        // the action again.
                        showErrorDialog(message, new ConfirmCallback() {
                            @Override
                            public void onConfirm() {

                            }
                        });
                    }

                    @Override
                    public void onAuthorized() {
                        switch (pendingAction) {
                            case DO_REFRESH:
                                // The presenter is asked to load; the data comes back through
                                // onAccountLoaded.
                                presenter.onLoadDone();
                                break;
                            case DO_SHOW_DETAILS:
                                showDetails();
                                break;
                            case DO_SET_TRANSFER_LIMIT:
                                SetTransferLimitActivity.startActivity2(getContext(), smartAccount);
                                break;
                            case DO_SET_COLLECT_LIMIT:
                                // The target screen must read the account back under this exact
                                // key, spelling included.
                                HashMap maps = new HashMap<>();
                                maps.put("SMART_IFNO", smartAccount);
                                ActivitySkipUtil.startAnotherActivity(AccountActivity.this, SetCollectLimitActivity.class, maps, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the initial load leaves nothing to show, so the screen
                        // closes; cancelling a limit action keeps it open.
                        if (pendingAction == DO_REFRESH) {
                            finish();
                        }
                    }
                })
                .execute();
    }

    @Override
    public void onPwdSubmitted(String smartNo, String smsVerifyCode) {
        showMessageDialogWithCallback(getContext(), smsVerifyCode, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
    }

    private void showDetails() {
        // Returns without changes when no account has loaded, so loaded stays false.
        if (smartAccount == null) {
            return;
        }
        // The trailing space separates the currency from the amount text that follows it.
        tvBalanceCurrency.setText(smartAccount.getCurrency() + " ");
        tvBalanceAmount.setText(AndroidUtils.formatPriceDoublePoint(smartAccount.getBalance(), false));
        tvFpsId.setText(smartAccount.getFpsId());
        tvSmartNo.setText(smartAccount.getSmartNo());
        loaded = true;
        updateFieldsEnabled();
    }

    /**
     * Every label and value takes its enabled state from loaded, so all of them change together
     * whenever loaded changes.
     */
    private void updateFieldsEnabled() {
        tvBalanceTitle.setEnabled(loaded);
        idAccountStatus.setEnabled(loaded);
        tvBalanceCurrency.setEnabled(loaded);
        tvBalanceAmount.setEnabled(loaded);
        tvLimitAmountTitle.setEnabled(loaded);
        tvFpsId.setEnabled(loaded);
        tvSmartNoLabel.setEnabled(loaded);
        tvSmartNo.setEnabled(loaded);
        tvAccountNumLabel.setEnabled(loaded);
        tvSmartNumberLabel.setEnabled(loaded);
    }

    @Override
    public void onAccountLoaded(SmartAccountEntity smartAccount) {
        // The account is stored before rendering because showDetails and the click handlers read
        // the field.
        this.smartAccount = smartAccount;
        // A card state of "1" shows the status text and the overlay, hides the top block and
        // switches the background; any other value, null included, takes the second layout.
        if ("1".equals(smartAccount.getCardState())) {
            idAccountStatus.setText(getString(R.string.ACC01_4));
            idAccountStatus.setVisibility(View.VISIBLE);
            suspendView.setVisibility(View.VISIBLE);
            idTopView.setVisibility(View.GONE);
            idRootView.setBackgroundResource(R.mipmap.smartcard_bg_three);
        } else {
            idRootView.setBackgroundResource(R.mipmap.img_sa_smartaccount);
            idAccountStatus.setVisibility(View.INVISIBLE);
            suspendView.setVisibility(View.GONE);
            idTopView.setVisibility(View.VISIBLE);
        }
        // Fills the fields for both layouts and sets loaded to true.
        showDetails();
    }


    @OnClick(R.id.iav_set_account)
    public void onSetAccount() {
        ActivitySkipUtil.startAnotherActivity(this, SetAccountActivity.class);
    }

    @OnClick(R.id.iav_set_collect_limit)
    public void onSetCollectLimit() {
        // The action code is set before verification, so the callback opens the collect-limit
        // screen once authorization succeeds.
        pendingAction = DO_SET_COLLECT_LIMIT;
        verifyThenRun();
    }

    @OnClick(R.id.iav_set_transfer_limit)
    public void onSetTransferLimit() {
        pendingAction = DO_SET_TRANSFER_LIMIT;
        verifyThenRun();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy still happens before the object is released, so no
        // further events reach it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the reload and any view updates it causes run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventEntity event) {
        // Only events of type 126 trigger a reload; all other types are ignored.
        if (event.getEventType() == 126) {
            presenter.onLoadDone();
        }
    }

}
