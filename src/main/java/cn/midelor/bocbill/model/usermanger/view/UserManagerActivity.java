/*
 * Shows the merchant's cashier list under a shop header, with pull-to-refresh, and starts the
 * add-cashier flow. The presenter loads the list in initPage, on pull-to-refresh and on event type
 * 402, and answers through showUserList or showRefreshError; both stop the refresh animation. The
 * top-right button asks the presenter for the bind status, and showCashierBindStatus then runs
 * authentication. Its callbacks, AddCashierDialogCallback then AddCashierOtpCallback, open the
 * next screen. Tapping a row opens that cashier's detail page.
 */
package cn.midelor.bocbill.model.usermanger.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import refreshlistener.RefreshListener;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.model.usermanger.module.CashierBindStatusEntity;
import cn.midelor.bocbill.model.usermanger.module.CashierEntity;
import cn.midelor.bocbill.model.usermanger.module.UserListEntity;
import cn.midelor.bocbill.model.usermanger.view.adapter.UserManagerListAdapter;
import cn.midelor.bocbill.support.dialog.OnOnlySingleClickListener;
import cn.midelor.bocbill.support.entity.AutoLoginSucEntity;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import contract.UserManagerPresenter;
import contract.UserManagerView;

import presenter.UserPresenter;

import listener.CashierItemListener;

import session.UserSessionManager;

import java.util.HashMap;

import auth.AuthManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 用户管理
 */
public class UserManagerActivity extends BaseCompatActivity<UserManagerPresenter> implements UserManagerView, CashierItemListener, RefreshListener {


    @BindView(R.id.ry_user_manager)
    RecyclerView ryUserManager;

    private UserManagerListAdapter userListAdapter;

    private ImageView ivShopIcon;
    private TextView tvShopName;
    private TextView tvCashierProportion;
    private View headerView;

    @BindView(R.id.srl_refresh)
    SmartRefreshLayout smartRefreshLayout;

    /**
     * Whether confirming a refresh-error dialog closes the screen. It is true until the first 402
     * event, so a failed first load leaves the page but a failed reload from that event keeps it
     * open.
     */
    private boolean canFinish = true;

    private void showAddCashierDialog(boolean haveAdto){//do auth
        // The OTP step later uses this entity's mobile number, and haveAdto is carried through to
        // choose the screen opened after the OTP.
        AutoLoginSucEntity entity = UserSessionManager.getInstance().getAutoLoginEntity();
        AuthManager.from(this)
                .builder()
                .setCallback(new AddCashierDialogCallback(this, entity, haveAdto))
                .execute();

    }

    private View createHeaderView(){
        // Inflating with a null parent drops the root's layout attributes, so width and height
        // params are set explicitly. The three header views are kept in fields for showUserList to
        // fill.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_user_manager_list_header, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ivShopIcon = view.findViewById(R.id.iv_shop_icon);
        tvShopName = view.findViewById(R.id.tv_shop_name);
        tvCashierProportion = view.findViewById(R.id.tv_cashier_proportion);
        return view;
    }

    @Override
    public void showRefreshError(String errorCode, String errorMsg) {
        // Confirming closes the activity only while canFinish is true. The refresh is stopped at
        // once, without waiting for the dialog.
        showErrorDialog(errorMsg, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                if (canFinish)
                    finish();
            }
        });
        finishRefreshing();
    }

    @Override
    public void openCashierDetail(CashierEntity cashierEntity) {
        HashMap map = new HashMap<>();
        // The detail screen receives the user id, as a string, under this key.
        map.put("DATA_SELECT_CASHIER_DETAIL",String.valueOf(cashierEntity.userId));
        ActivitySkipUtil.startAnotherActivity(this,CashierDetailActivity.class, map, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
    }

    @Override
    public void showBindStatusError(String errorCode, String errorMsg) {
        showError(errorMsg);
    }

    @Override
    public void showCashierBindStatus(CashierBindStatusEntity cashierBindStatusEntity) {
        if (cashierBindStatusEntity!=null) {
            // Only the exact string "1" counts as having an admin cashier; any other value, null
            // included, passes false. A null entity starts no authentication.
            showAddCashierDialog("1".equals(cashierBindStatusEntity.haveAdmCashier));
        }
    }

    @Override
    public void showUserList(UserListEntity userListEntity) {
        // The header is built once and reused on later loads, so the header field references stay
        // valid; setHeaderView is still called on each load.
        if(null == headerView) {
            headerView = createHeaderView();
        }
        userListAdapter.setHeaderView(headerView);
        userListAdapter.setData(userListEntity.userBusList);
        tvShopName.setText(userListEntity.businessName);
        // An empty proportion leaves the earlier text in place rather than clearing it.
        if (!TextUtils.isEmpty(userListEntity.cashierProportion)) {
            tvCashierProportion.setText(userListEntity.cashierProportion);
        }
        ivShopIcon.setImageResource(R.mipmap.icon_shop);
        finishRefreshing();
    }

    public void finishRefreshing() {
        // A delay of 0 stops both the refresh and the load-more animations immediately.
        smartRefreshLayout.finishRefresh(0);
        smartRefreshLayout.finishLoadMore(0);
    }

    @Override
    public UserManagerPresenter getPresenter() {
        return new UserPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_user_manager_list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initPage, so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventEntity eventEntity) {
        // Only event type 402 is handled. It reloads the list and stops later refresh errors from
        // closing the page.
        if (eventEntity.getEventType() == 402){
            canFinish = false;
            presenter.loadUserList();
        }
    }
    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleText(getString(R.string.UM2101_1_1));

        EventBus.getDefault().register(this);

        int padding = AndroidUtils.dip2px(this, 12);
        rightButton.setBackgroundResource(R.drawable.icon_menu_cashier_add);
        rightButtonLayout.setPadding(padding,padding,padding,padding);
        rightButtonLayout.setOnClickListener(new OnOnlySingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Extra guard against rapid repeat taps, on top of the single-click listener.
                if (ButtonUtils.isFastDoubleClick())
                    return;
                presenter.loadCashierBindStatus("ADMIN_ADD_CASHIER");
            }
        });

        ryUserManager.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        userListAdapter = new UserManagerListAdapter(this, this);

        smartRefreshLayout.setOnRefreshLoadMoreListener(this);

        ryUserManager.setAdapter(userListAdapter);
        smartRefreshLayout.setEnableAutoLoadMore(false);
        // The first load runs after the adapter exists, because showUserList writes into
        // userListAdapter. Auto load-more is off, so only pull-to-refresh reloads.
        presenter.loadUserList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadUserList();
    }

    /**
     * Nothing is loaded on load-more.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }
}
