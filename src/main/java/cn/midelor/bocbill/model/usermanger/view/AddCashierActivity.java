package cn.midelor.bocbill.model.usermanger.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.model.usermanger.module.CashierPermissionEntity;
import cn.midelor.bocbill.model.usermanger.module.CashierStoreEntity;
import cn.midelor.bocbill.model.usermanger.module.CashierTerminalEntity;
import cn.midelor.bocbill.support.entity.BaseEntity;
import cn.midelor.bocbill.support.entity.UserRoleEnum;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.utils.input.UserNameInputFilter;
import cn.midelor.bocbill.support.widget.EditTextWithDel;
import cn.midelor.bocbill.support.widget.SelectItemView;

import contract.ListRequestPresenterContract;
import contract.ListRequestViewContract;

import presenter.ListRequestPresenter;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新增收银员：用户名、权限、门店、终端，再设置登录密码后提交
 */
public class AddCashierActivity extends BaseCompatActivity<ListRequestPresenterContract> implements ListRequestViewContract {

    /** 收银员类型（{@link UserRoleEnum} 的 key），缺省为普通收银员 */
    public static final String DATA_CASHIER_TYPE = "DATA_CASHIER_TYPE";
    private static final String ACTION_ADD_CASHIER_PWD = "ACTION_ADD_CASHIER_PWD";

    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.ed_cashier_user_name)
    EditTextWithDel edCashierUserName;
    @BindView(R.id.tv_username_tips)
    TextView tvUsernameTips;
    @BindView(R.id.siv_user_permission)
    SelectItemView sivUserPermission;
    @BindView(R.id.siv_user_store)
    SelectItemView sivUserStore;
    @BindView(R.id.siv_user_terminal)
    SelectItemView sivUserTerminal;

    private String cashierType;
    private ArrayList<CashierPermissionEntity> permissionList = new ArrayList<>();
    private CashierStoreEntity selectedStore;
    private CashierTerminalEntity selectedTerminal;

    @Override
    protected int getLayoutId() {
        return R.layout.act_add_cashier;
    }

    @Override
    public ListRequestPresenterContract getPresenter() {
        return new ListRequestPresenter();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(R.string.usermgr_add_cashier_title);
        cashierType = getIntent().getStringExtra(DATA_CASHIER_TYPE);
        if (TextUtils.isEmpty(cashierType)) {
            cashierType = UserRoleEnum.ORDCASHIER.getKey();
        }
        EventBus.getDefault().register(this);
        sivUserPermission.addRightImageView(R.mipmap.icon_button_nextxhdpi);
        sivUserTerminal.addRightImageView(R.mipmap.icon_button_nextxhdpi);
        sivUserStore.addRightImageView(R.mipmap.icon_button_nextxhdpi);
        edCashierUserName.getEditText().setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(16), new UserNameInputFilter()
        });
        edCashierUserName.addTextChangedListener(new TextWatcher() {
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
        });
        updateConfirmEnabled();
    }

    @OnClick({R.id.tv_confirm, R.id.siv_user_permission, R.id.siv_user_terminal, R.id.siv_user_store})
    public void onViewClicked(View view) {
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        switch (view.getId()) {
            case R.id.tv_confirm:
                // 设置密码，确认页通过事件 403 把密码传回本页后提交
                params.put("ACTION", ACTION_ADD_CASHIER_PWD);
                params.put("IS_SET_PASSWORD", true);
                ActivitySkipUtil.startAnotherActivity(this, CashierSetPwdActivity.class, params, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
                break;
            case R.id.siv_user_permission:
                params.put("DATA_SELECT_CASHIER_PERMISSION", permissionList);
                ActivitySkipUtil.startActivityForResult(this, SelectPermissionActivity.class, params, 102);
                break;
            case R.id.siv_user_store:
                params.put("DATA_SELECT_CASHIER_STORE", selectedStore);
                ActivitySkipUtil.startActivityForResult(this, SelectStoreActivity.class, params, 101);
                break;
            case R.id.siv_user_terminal:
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
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        switch (requestCode) {
            case 101:
                CashierStoreEntity store = (CashierStoreEntity) bundle.getSerializable("DATA_SELECT_CASHIER_STORE");
                if (store != null) {
                    // 门店变更后需重新选择终端
                    if (selectedStore == null || !TextUtils.equals(selectedStore.storeId, store.storeId)) {
                        selectedTerminal = null;
                        sivUserTerminal.setContentText("");
                    }
                    selectedStore = store;
                    sivUserStore.setContentText(store.storeName);
                }
                break;
            case 102:
                ArrayList<CashierPermissionEntity> permissions = bundle.getParcelableArrayList("DATA_SELECT_CASHIER_PERMISSION");
                permissionList = permissions != null ? permissions : new ArrayList<CashierPermissionEntity>();
                updatePermissionDesc();
                break;
            case 103:
                CashierTerminalEntity terminal = (CashierTerminalEntity) bundle.getSerializable("DATA_SELECT_CASHIER_TERMINAL");
                if (terminal != null) {
                    selectedTerminal = terminal;
                    sivUserTerminal.setContentText(terminal.terminalName);
                }
                break;
        }
        updateConfirmEnabled();
    }

    private void updatePermissionDesc() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < permissionList.size(); i++) {
            builder.append(permissionList.get(i).permissionDesc);
            if (i != permissionList.size() - 1) {
                builder.append(",");
            }
        }
        sivUserPermission.setContentText(builder.toString());
    }

    private void updateConfirmEnabled() {
        String userName = edCashierUserName.getText();
        boolean userNameValid = !TextUtils.isEmpty(userName) && UserNameInputFilter.M_RESULT_PATTERN.matcher(userName).find();
        tvUsernameTips.setText(R.string.LG1_4_4);
        tvUsernameTips.setTextColor(ContextCompat.getColor(this, R.color.font_black_9797));
        setButtonEnabledState(tvConfirm, userNameValid && selectedStore != null && selectedTerminal != null);
    }

    @Override
    public void showSubmitSuccess(BaseEntity entity) {
        // 刷新收银员列表，关闭类型选择页
        EventBus.getDefault().post(new EventEntity(EventEntity.EVENT_KEY_REFRESH_CASHIER_LIST, ""));
        EventBus.getDefault().post(new EventEntity(EventEntity.EVENT_KEY_CLOSE_CASHIER_TYPE, ""));
        finish();
    }

    @Override
    public void showSubmitError(String errorCode, String errorMsg) {
        if (ErrorCode.USERNAME_EXIST.code.equals(errorCode)) {
            tvUsernameTips.setText(R.string.LG1_4b_1);
            tvUsernameTips.setTextColor(ContextCompat.getColor(this, R.color.color_dd2706));
            setButtonEnabledState(tvConfirm, false);
        } else {
            showError(errorMsg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventEntity eventEntity) {
        if (eventEntity.getEventType() == EventEntity.EVENT_KEY_ADD_CASHIER_PWD
                && selectedStore != null && selectedTerminal != null) {
            // 终端号作为绑定码，密码由请求做 E2EE 加密
            presenter.submitList(selectedTerminal.terminalId, edCashierUserName.getText(), eventEntity.getEventMessage(),
                    selectedStore.storeId, CashierPermissionEntity.getPermissionIds(permissionList), cashierType);
        }
    }
}
