/*
 * Shows one cashier's details for editing and carries out changes to that cashier. initPage reads
 * the cashier id from the launching intent and asks the presenter to load the detail. The
 * presenter answers through the CashierDetailView callbacks: onDetailLoaded fills the fields and
 * wires the more-actions menu, and the other callbacks show errors or close the screen. Store,
 * terminal and permission choices come from child screens started for result with request codes
 * 101, 102 and 103 and are written back in onActivityResult. updateConfirmEnabled recomputes after
 * each change whether confirm can be pressed, and save, pause, delete and restart go back through
 * the presenter.
 */
package cn.midelor.bocbill.model.usermanger.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.model.usermanger.module.CashierChangeEntity;
import cn.midelor.bocbill.model.usermanger.module.CashierDetailEntity;
import cn.midelor.bocbill.model.usermanger.module.CashierPermissionEntity;
import cn.midelor.bocbill.model.usermanger.module.CashierStoreEntity;
import cn.midelor.bocbill.model.usermanger.module.CashierTerminalEntity;
import cn.midelor.bocbill.support.dialog.OnOnlySingleClickListener;
import cn.midelor.bocbill.support.entity.AutoLoginSucEntity;
import cn.midelor.bocbill.support.entity.BaseEntity;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.otp.OTPCallback;
import cn.midelor.bocbill.support.otp.OtpDialogBuilder;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.utils.input.UserNameInputFilter;
import cn.midelor.bocbill.support.widget.BasePopWindow;
import cn.midelor.bocbill.support.widget.CashierDetailPopWindow;
import cn.midelor.bocbill.support.widget.CustomDialog;
import cn.midelor.bocbill.support.widget.EditTextWithDel;
import cn.midelor.bocbill.support.widget.SelectItemView;

import contract.CashierDetailPresenter;
import contract.CashierDetailView;

import presenter.CashierPresenter;

import java.util.ArrayList;
import java.util.HashMap;

import authcallback.AuthCallback;

import auth.AuthManager;

import session.UserSessionManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收银员详情
 *
 */
public class CashierDetailActivity extends BaseCompatActivity<CashierDetailPresenter> implements CashierDetailView {
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.tv_cashier_name)
    TextView tvCashierName;
    @BindView(R.id.tv_cashier_status)
    TextView tvCashierStatus;
    @BindView(R.id.siv_user_permission)
    SelectItemView sivUserPermission;
    @BindView(R.id.siv_user_terminal)
    SelectItemView sivUserTerminal;
    @BindView(R.id.ed_cashier_user_name)
    EditTextWithDel edCashierUserName;
    @BindView(R.id.siv_user_store)
    SelectItemView sivUserStore;
    @BindView(R.id.tv_username_tips)
    TextView tvUsernameTips;
    /**
     * Id of the cashier on screen, taken from the launching intent; changeCashier, saveCashier and
     * the reset-password screen all receive this value.
     */
    private String cashierUserId;
    /**
     * Chosen permissions, replaced by the loaded detail and by the permission screen's result;
     * either source may leave it null, which updatePermissionDesc handles by clearing the text.
     */
    ArrayList<CashierPermissionEntity> permissionList = new ArrayList<>();
    /**
     * Terminal sent on save; reset to null whenever a different store is picked, because a
     * terminal belongs to the store it was chosen under.
     */
    private CashierTerminalEntity selectedTerminal;
    /**
     * Store sent on save; its storeId must be non-empty before the terminal screen can be opened.
     */
    private CashierStoreEntity selectedStore;

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(R.string.UM2101_1_4);
        if (getIntent() != null) {
            // The chained assignment keeps the id in the field for later presenter calls and also
            // passes it to the initial load.
            String cashierId = cashierUserId = getIntent().getStringExtra("DATA_SELECT_CASHIER_DETAIL");
            presenter.loadCashierDetail(cashierId);
        }
        // Registered here so onEvent can close the screen on event type 405; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        int margin = AndroidUtils.dip2px(this, 12);
        rightButton.setBackgroundResource(R.drawable.icon_more_horiz_white);
        rightButtonLayout.setPadding(margin, margin, margin, margin);
        sivUserPermission.addRightImageView(R.mipmap.icon_button_nextxhdpi);
        sivUserTerminal.addRightImageView(R.mipmap.icon_button_nextxhdpi);
        sivUserStore.addRightImageView(R.mipmap.icon_button_nextxhdpi);
        // Caps the username at 16 characters and runs each edit through UserNameInputFilter; the
        // filters go on the inner EditText of the custom widget.
        edCashierUserName.getEditText().setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(16), new UserNameInputFilter()
        });
        // Every username edit re-evaluates the confirm button, and the call after it sets the
        // button state before any detail arrives.
        edCashierUserName.addTextChangedListener(usernameWatcher);
        updateConfirmEnabled();
    }

    @Override
    public CashierDetailPresenter getPresenter() {
        return new CashierPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_cashier_detail;
    }

    /**
     * Only afterTextChanged acts, so the button state is computed from the finished text.
     */
    TextWatcher usernameWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateConfirmEnabled();
        }
    };

    /**
     * Only the pause and delete results post event 402 and close the screen; a result with any
     * other action is ignored here.
     */
    @Override
    public void onCashierChanged(CashierChangeEntity entity, String phoneOtp) {
        if ("pause".equals(entity.action)) {
            EventBus.getDefault().post(new EventEntity(402, ""));
            finish();
        } else if ("delete".equals(entity.action)) {
            EventBus.getDefault().post(new EventEntity(402, ""));
            finish();
        }

    }

    /**
     * Presenter errors that leave the screen unusable appear in a dialog whose confirm closes the
     * activity.
     */
    @Override
    public void onErrorDialog(String errorCode, String errorMsg) {
        showErrorDialog(errorMsg, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
    }

    /**
     * An existing username shows a red tip under the field and disables confirm; the next
     * updateConfirmEnabled call, for example on the next keystroke, resets the tip to the neutral
     * hint.
     */
    @Override
    public void onUsernameCheckError(String errorCode, String errorMsg) {
        if (errorCode.equals(ErrorCode.USERNAME_EXIST.code)) {
            tvUsernameTips.setText(R.string.LG1_4b_1);
            tvUsernameTips.setTextColor(ContextCompat.getColor(this, R.color.color_dd2706));
            tvConfirm.setEnabled(false);
        } else {
            showError(errorMsg);
        }
    }

    /**
     * After a successful save the screen posts event 402 and closes.
     */
    @Override
    public void onOperationSuccess(BaseEntity entity) {
        EventBus.getDefault().post(new EventEntity(402, ""));
        finish();
    }

    @Override
    public void onToastError(String errorCode, String errorMsg) {
        showError(errorMsg);
    }

    @Override
    public void onDetailLoaded(CashierDetailEntity entity) {
        if (entity != null) {
            fillDetail(entity);
        }
    }

    /**
     * Everything the screen later sends back, such as permissions, terminal and store, is seeded
     * here from the loaded detail. The more-actions listener is attached only here, so the menu
     * does nothing until a detail has loaded.
     */
    private void fillDetail(CashierDetailEntity entity) {
        if (entity != null) {
            String account = entity.account;
            tvCashierName.setText(entity.userName);
            edCashierUserName.setContentText(account);
            edCashierUserName.setSelectionToEnd();
            // Status "2" shows UM1_1_4 and button text UM1_2_11 and leaves the status view
            // enabled. Any other value, including null, shows UM1_1_5 and UM2_8_1 and disables it.
            // onViewClicked later reads that enabled flag to choose between restart and plain
            // save.
            boolean isActive = "2".equals(entity.status);
            tvCashierStatus.setText(isActive ? R.string.UM1_1_4 : R.string.UM1_1_5);
            tvConfirm.setText(isActive ? R.string.UM1_2_11 : R.string.UM2_8_1);
            tvCashierStatus.setEnabled(isActive);
            permissionList = entity.permissionList;
            selectedTerminal = entity.collectorderTrml;
            selectedStore = entity.storeInfo;
            // Terminal and store labels are written only when present, so an empty label keeps
            // confirm disabled.
            if (selectedTerminal != null) {
                sivUserTerminal.setContentText(selectedTerminal.terminalName);
            }
            if (selectedStore != null) {
                sivUserStore.setContentText(selectedStore.storeName);
            }
            boolean isAdmin = "1".equals(entity.haveAdminContactCashier);
            // Each load replaces the listener, which captures the isActive and isAdmin values of
            // that load for the popup.
            rightButtonLayout.setOnClickListener(new OnOnlySingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // A second tap arriving right after the first is dropped, so the popup is not
                    // stacked.
                    if (ButtonUtils.isFastDoubleClick())
                        return;
                    showMorePopWindow(isActive, isAdmin);
                }
            });
            updatePermissionDesc();
            updateConfirmEnabled();
        }
    }

    /**
     * Picks title, message and button text for pause, delete or start; any other action leaves all
     * three empty. The positive button dispatches on the same action: pause and delete go to
     * changeCashier, and start re-saves with the first argument true, sending the current
     * username, store id, terminal id and permission ids.
     */
    private void showConfirmDialog(String action) {
        String title = "";
        String message = "";
        String confirmButton = "";
        if ("pause".equals(action)) {
            title = getString(R.string.UM2_6_1);
            message = getString(R.string.UM2_6_2);
            confirmButton = getString(R.string.UM2_6_4);
        } else if ("delete".equals(action)) {
            title = getString(R.string.UM2_10_1);
            message = getString(R.string.UM2_10_2);
            confirmButton = getString(R.string.UM2_10_4);
        } else if ("start".equals(action)) {
            title = getString(R.string.UM2_9_1);
            message = getString(R.string.UM2_9_2);
            confirmButton = getString(R.string.UM2_9_4);
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activityContext);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.UM2_6_3, (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton(confirmButton, (dialog, which) -> {
                    dialog.dismiss();
                    if ("pause".equals(action)) {
                        presenter.changeCashier(cashierUserId, "pause");
                    } else if ("delete".equals(action)) {
                        presenter.changeCashier(cashierUserId, "delete");
                    } else if ("start".equals(action)) {
                        presenter.saveCashier(true, cashierUserId, edCashierUserName.getText(), selectedStore.storeId, selectedTerminal.terminalId,
                                CashierPermissionEntity.getPermissionIds(permissionList));
                    }
                })
                .setLeftColor(R.color.color_blue_one)
                .setRightColor(R.color.color_blue_one);
        builder.create().show();
    }

    /**
     * The popup shows options according to the active and admin flags captured at load time.
     * Delete and pause each go through a confirm dialog first. Reset password opens
     * CashierSetPwdActivity with this cashier's id.
     */
    private void showMorePopWindow(boolean isActive, boolean isAdmin) {
        BasePopWindow popWindow = new CashierDetailPopWindow(this, isActive, isAdmin, new CashierDetailPopWindow.OnPopWindowClickListener() {

            @Override
            public void onDeleteClick() {
                showConfirmDialog("delete");
            }

            @Override
            public void onPauseClick() {
                showConfirmDialog("pause");
            }

            @Override
            public void onResetPwdClick() {
                HashMap<String, Object> params = new HashMap<>();
                params.put("ACTION", "ACTION_RESET_CASHIER_PWD");
                params.put("DATA_CASHIER_USER_ID", cashierUserId);
                ActivitySkipUtil.startAnotherActivity(CashierDetailActivity.this, CashierSetPwdActivity.class,
                        params, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
            }
        });
        // Offsetting by action bar plus status bar height drops the popup just below the title
        // bar, anchored at the top right.
        int dy = AndroidUtils.getActionBarHeight(getContext()) + AndroidUtils.getStatusBarHeight(getContext());
        popWindow.showAtLocation(rightButton, Gravity.TOP | Gravity.RIGHT, 0, dy);
    }

    /**
     * One handler for all four clickable views. Each branch builds its own extras in params, and
     * those extras go to the child screen for that view.
     */
    @OnClick({R.id.tv_confirm, R.id.siv_user_permission, R.id.siv_user_terminal, R.id.siv_user_store })
    public void onViewClicked(View view) {
        HashMap<String, Object> params = new HashMap<>();
        switch (view.getId()) {
            case R.id.tv_confirm:
                // A disabled status view marks an inactive cashier. Confirm then needs
                // authentication and a restart confirmation. For an active cashier it saves
                // straight away with the first argument false.
                if (!tvCashierStatus.isEnabled()) {
                    AuthManager.with(this).newRequest().setCallback(new AuthCallback() {
                        @Override
                        public void onAuthError(String errorCode, String errorMsg) {
                            showError(errorMsg);
                        }

                        @Override
                        public void onAuthPassed() {
                            showConfirmDialog("start");
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).execute();
                } else {
                    presenter.saveCashier(false, cashierUserId, edCashierUserName.getText(), selectedStore.storeId, selectedTerminal.terminalId,
                            CashierPermissionEntity.getPermissionIds(permissionList));
                }
                break;
            case R.id.siv_user_permission:
                // Editing permissions takes two steps: authentication, then an OTP to the
                // logged-in user's mobile with action ADMIN_MODIFY_CASHIER. Only OTP success opens
                // the permission screen (request 102), passing the current list; cancelling the
                // OTP just hides the keyboard.
                AutoLoginSucEntity entity = UserSessionManager.getInstance().getAutoLoginSucEntity();
                AuthManager.with(this).newRequest().setCallback(new AuthCallback() {
                    @Override
                    public void onAuthError(String errorCode, String errorMsg) {
                        showError(errorMsg);
                    }

                    @Override
                    public void onAuthPassed() {
                        OtpDialogBuilder.create(CashierDetailActivity.this).setTitle(R.string.UM2101_1_4)
                                .setOtpMsg(R.string.RG12_2)
                                .setPhoneNo(entity.getMobile())
                                .setOtpAction("ADMIN_MODIFY_CASHIER")
                                .setFioVerifyType(0)
                                .show(new OTPCallback() {
                                    @Override
                                    public void onSuccess() {
                                        params.put("DATA_SELECT_CASHIER_PERMISSION", permissionList);
                                        ActivitySkipUtil.startActivityForResult(CashierDetailActivity.this, SelectPermissionActivity.class, params, 102);
                                    }

                                    @Override
                                    public void onCancel() {
                                        hideKeyboard();
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {

                    }
                }).execute();

                break;
            // Opens store selection (request 101) with the current store so the child screen can
            // show it.
            case R.id.siv_user_store:
                params.put("DATA_SELECT_CASHIER_STORE", selectedStore);
                ActivitySkipUtil.startActivityForResult(this, SelectStoreActivity.class, params, 101);
                break;
            case R.id.siv_user_terminal:
                // The terminal screen needs a store id, so without a store holding a non-empty id
                // it shows UM1_2_12 instead of opening.
                if (selectedStore == null || TextUtils.isEmpty(selectedStore.storeId)) {
                    showError(getString(R.string.UM1_2_12));
                } else {
                    params.put("DATA_SELECT_CASHIER_TERMINAL", selectedTerminal);
                    params.put("DATA_SELECT_CASHIER_STORE_ID", selectedStore.storeId);
                    ActivitySkipUtil.startActivityForResult(this, SelectTerminalActivity.class, params, 103);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent returns before updateConfirmEnabled, so the button state stays as it was.
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        // Results are applied only for RESULT_OK; a cancelled child screen changes no selection.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    if (bundle != null) {
                        selectedStore = (CashierStoreEntity) bundle.getSerializable("DATA_SELECT_CASHIER_STORE");
                        if (selectedStore != null) {
                            // A store with an empty name keeps the previous label; the store
                            // object is still replaced.
                            if (!TextUtils.isEmpty(selectedStore.storeName)) {
                                sivUserStore.setContentText(selectedStore.storeName);
                            }
                            // Clearing the terminal label forces a new terminal choice, and the
                            // empty label disables confirm until one is picked.
                            selectedTerminal = null;
                            sivUserTerminal.setContentText("");
                        }
                    }
                    break;
                case 102:
                    if (bundle != null) {
                        permissionList = bundle.getParcelableArrayList("DATA_SELECT_CASHIER_PERMISSION");
                        updatePermissionDesc();
                    }
                    break;
                case 103:
                    if (bundle != null) {
                        selectedTerminal = (CashierTerminalEntity) bundle.getSerializable("DATA_SELECT_CASHIER_TERMINAL");
                        if (selectedTerminal != null) {
                            sivUserTerminal.setContentText(selectedTerminal.terminalName);
                        }
                    }
                    break;
            }
        }
        // Runs for every non-null result, OK or cancelled, so the button reflects any changed
        // store or terminal.
        updateConfirmEnabled();
    }

    /**
     * Each call resets the tip to the neutral LG1_4_4 text and grey colour, which clears any
     * username-exists warning. Confirm is enabled only when four checks pass: the username is
     * non-empty, M_RESULT_PATTERN finds a match in it (find accepts a match anywhere in the text),
     * and both the terminal and store labels are non-empty.
     */
    private void updateConfirmEnabled() {
        boolean username = !TextUtils.isEmpty(edCashierUserName.getText());
        boolean patternMatched = UserNameInputFilter.M_RESULT_PATTERN.matcher(edCashierUserName.getText()).find();
        tvUsernameTips.setText(R.string.LG1_4_4);
        tvUsernameTips.setTextColor(ContextCompat.getColor(this, R.color.font_black_9797));
        if (username && patternMatched && !TextUtils.isEmpty(sivUserTerminal.getText()) && !TextUtils.isEmpty(sivUserStore.getText())) {
            tvConfirm.setEnabled(true);
        } else {
            tvConfirm.setEnabled(false);
        }
    }

    /**
     * Joins permissionDesc values with commas and no spaces, e.g. descriptions A, B and C become
     * "A,B,C". A null or empty list clears the text.
     */
    private void updatePermissionDesc() {
        if (permissionList != null && permissionList.size() > 0) {
            StringBuilder permissionBuilder = new StringBuilder();
            for (int i = 0; i < permissionList.size(); i++) {
                permissionBuilder.append(permissionList.get(i).permissionDesc);
                if (i != permissionList.size() - 1) {
                    permissionBuilder.append(",");
                }
            }
            sivUserPermission.setContentText(permissionBuilder.toString());
        } else {
            sivUserPermission.setContentText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so finish is called there; event types other than 405 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventEntity eventEntity) {
        if (eventEntity.getEventType() == 405) {
            finish();
        }
    }
}
