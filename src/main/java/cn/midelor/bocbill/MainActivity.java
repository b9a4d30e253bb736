package cn.midelor.bocbill;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import butterknife.BindView;

import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.login.view.LoginActivity;
import cn.midelor.bocbill.model.menu.MenuEntity;
import cn.midelor.bocbill.model.menu.MenuItemAdapter;
import cn.midelor.bocbill.model.menu.MenuListEntity;
import cn.midelor.bocbill.model.receipt.module.StaticQrCodeEntity;
import cn.midelor.bocbill.model.refundapprove.view.RefundApproveListActivity;
import cn.midelor.bocbill.model.usermanger.module.CashierBindStatusEntity;
import cn.midelor.bocbill.support.entity.NewErrorCodeEntity;
import cn.midelor.bocbill.support.entity.NormalLoginSucEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.CacheManagerInstance;
import cn.midelor.bocbill.support.utils.PhoneUtils;
import cn.midelor.bocbill.support.widget.CustomImageButton;

import session.UserSessionManager;

/**
 * 主页：侧边菜单（menu/getMenu，按MenuTabEnum映射）、首页内容、管理员/收银员切换、登出
 */
public class MainActivity extends BaseCompatActivity<MainPresenter> implements MainView, MenuItemAdapter.MenuItemClickListener {

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.fl_main_content)
    FrameLayout mainContentLayout;
    @BindView(R.id.ry_menu)
    RecyclerView menuRy;
    @BindView(R.id.tv_logout)
    CustomImageButton tvLogout;

    private MainPresenter mainPresenter;
    private MenuItemAdapter menuAdapter;
    private MenuTabEnum currentTab;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public MainPresenter getPresenter() {
        return new MainPresenterImpl();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showBackButton(false);
        showCloseButton(false);
        mainPresenter = getPresenter();
        mainPresenter.attachView(this);

        menuAdapter = new MenuItemAdapter(101);
        menuRy.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        menuRy.setItemAnimator(null);
        menuRy.setAdapter(menuAdapter);
        menuAdapter.setItemClickListener(this);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        tvLogout.setTextContent(R.string.main_logout);
        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                logout();
            }
        });

        mainPresenter.requestErrorCodes();
        mainPresenter.requestMenuList();
        openNotificationTarget(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openNotificationTarget(intent);
    }

    /** 打开侧边菜单 */
    public void openMenu() {
        mDrawerLayout.openDrawer(Gravity.START);
    }

    /** 通知点击带入的目标页面 */
    private void openNotificationTarget(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra("REFUND_APPROVE_NOTIFICATION_LINK", false)) {
            ActivitySkipUtil.startAnotherActivity(this, RefundApproveListActivity.class);
        }
    }

    /** 在主内容区显示菜单对应的Fragment */
    private void showTab(MenuTabEnum tab) {
        currentTab = tab;
        Fragment fragment = tab.newFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_main_content, fragment).commitAllowingStateLoss();
    }

    private void logout() {
        mainPresenter.logout();
        UserSessionManager.getInstance().clearUserInfo();
        CacheManagerInstance.getInstance().saveLogoutStatus();
        ActivitySkipUtil.startAnotherActivity(this, LoginActivity.class);
        finish();
    }

    /** 切换角色成功：保存新的用户信息并按新角色重新加载菜单和首页 */
    private void onRoleSwitched(NormalLoginSucEntity user) {
        UserSessionManager.getInstance().saveUser(user);
        CacheManagerInstance.getInstance().setCurUserId(UserSessionManager.getInstance().getUserId());
        currentTab = null;
        mainPresenter.requestMenuList();
    }

    @Override
    public void onMenuItemClick(MenuEntity menu) {
        mDrawerLayout.closeDrawers();
        MenuTabEnum tab = MenuTabEnum.getTabFragmentByActionId(menu.menuCode);
        if (tab == null) {
            return;
        }
        if (tab == MenuTabEnum.ChangeToReceipt) {
            mainPresenter.requestCashierBindStatus(PhoneUtils.getDeviceId());
        } else if (tab == MenuTabEnum.ChangeToAdmin) {
            mainPresenter.doNormalLogin();
        } else if (tab == MenuTabEnum.StaticQrCode) {
            mainPresenter.requestStaticQrCode(null);
        } else if (tab.getClassT() == null) {
            showTab(tab);
        } else if (tab != MenuTabEnum.LoginPager) {
            HashMap<String, Object> mapData = new HashMap<>();
            mapData.put("extra_data", getString(tab.getTitleResId()));
            ActivitySkipUtil.startAnotherActivity(this, tab.getClassT(), mapData, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
        }
    }

    @Override
    public void onMenuListLoaded(MenuListEntity taskEntity) {
        if (taskEntity == null || taskEntity.menu == null) {
            return;
        }
        menuAdapter.setMenuList(taskEntity.menu);
        menuAdapter.notifyDataSetChanged();
        if (currentTab == null) {
            // 首页：菜单中第一个以Fragment显示的项（管理员首页或收款）
            for (MenuEntity entity : taskEntity.menu) {
                MenuTabEnum tab = MenuTabEnum.getTabFragmentByActionId(entity.menuCode);
                if (tab != null && tab.getClassT() == null) {
                    showTab(tab);
                    break;
                }
            }
        }
    }

    @Override
    public void onMenuListFailed(String errorCode, String errorMsg) {
        AndroidUtils.showErrorMsgDialog(this, errorMsg, null);
    }

    @Override
    public void onNormalLoginSuccess(NormalLoginSucEntity resEntity) {
        // 收银员切换至管理员：校验通过后以管理员账号登录
        mainPresenter.switchCashierToAdmin(resEntity.getAccount(), "cashierToAdmin", false);
    }

    @Override
    public void onNormalLoginFailed(String errorCode, String errorMsg) {
        AndroidUtils.showErrorMsgDialog(this, errorMsg, null);
    }

    @Override
    public void onStaticQrCodeLoaded(StaticQrCodeEntity resEntity) {
        HashMap<String, Object> mapData = new HashMap<>();
        mapData.put("data_entity", resEntity);
        ActivitySkipUtil.startAnotherActivity(this, MenuTabEnum.StaticQrCode.getClassT(), mapData, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
    }

    @Override
    public void onStaticQrCodeFailed(String error, String msg) {
        AndroidUtils.showErrorMsgDialog(this, msg, null);
    }

    @Override
    public void onCashierToAdminSuccess(NormalLoginSucEntity resEntity) {
        onRoleSwitched(resEntity);
    }

    @Override
    public void onSwitchCashierToAdminFailed(String errorCode, String errorMsg, String userName, String type) {
        AndroidUtils.showErrorMsgDialog(this, errorMsg, null);
    }

    @Override
    public void onAdminLoginSuccess(NormalLoginSucEntity resEntity) {
        onRoleSwitched(resEntity);
    }

    @Override
    public void onAdminLoginFailed(String errorCode, String errorMsg) {
        AndroidUtils.showErrorMsgDialog(this, errorMsg, null);
    }

    @Override
    public void onErrorCodesLoaded(NewErrorCodeEntity entity) {
    }

    @Override
    public void onErrorCodesFailed(String errorCode, String errorMsg) {
    }

    @Override
    public void onCashierBindStatusLoaded(CashierBindStatusEntity entity) {
        if (entity != null && TextUtils.equals("1", entity.haveAdmCashier)) {
            mainPresenter.requestAdminLogin(false);
        } else {
            AndroidUtils.showErrorMsgDialog(this, getString(R.string.main_no_admin_cashier), null);
        }
    }

    @Override
    public void onCashierBindStatusFailed(String errorCode, String errorMsg) {
        AndroidUtils.showErrorMsgDialog(this, errorMsg, null);
    }

    @Override
    protected void onDestroy() {
        if (mainPresenter != null) {
            mainPresenter.detachView();
        }
        MenuTabEnum.onActivityDestroy();
        super.onDestroy();
    }
}
