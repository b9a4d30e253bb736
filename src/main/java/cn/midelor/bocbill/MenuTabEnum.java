/*
 * Lists the entries of the main menu. Each entry has either an Activity class to launch or a
 * factory that builds a Fragment, plus an action id string, title and icon resources, an int key
 * and a flag saying whether login is required. Callers find an entry by its action id through
 * getTabFragmentByActionId or getEnumById. Fragment entries cache their instance in a field on the
 * constant, which lasts as long as the process does, so onActivityDestroy must clear every cache
 * when the hosting screen goes away.
 */
package cn.midelor.bocbill;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.midelor.bocbill.model.account.view.AccountActivity;
import cn.midelor.bocbill.model.collectionlimit.view.CollectionLimitActivity;
import cn.midelor.bocbill.model.login.view.LoginActivity;
import cn.midelor.bocbill.model.receipt.view.ReceiptFragment;
import cn.midelor.bocbill.model.receipt.view.collect.StaticQrCodeByCollectActivity;
import cn.midelor.bocbill.model.refundapprove.view.RefundApproveListActivity;
import cn.midelor.bocbill.model.setting.view.AboutActivity;
import cn.midelor.bocbill.model.setting.view.HelpActivity;
import cn.midelor.bocbill.model.setting.view.SettingActivity;
import cn.midelor.bocbill.model.transaction.view.TransactionAdminRecordActivity;
import cn.midelor.bocbill.model.transaction.view.TransactionCashierRecordActivity;
import cn.midelor.bocbill.model.transfer.view.TransferSelTypeActivity;
import cn.midelor.bocbill.model.usermanger.view.AdminHomePagerFragment;
import cn.midelor.bocbill.model.usermanger.view.UserManagerActivity;

public enum MenuTabEnum {
    /**
     * Entries built from an Activity class leave fragmentFactory null; entries built from a
     * factory leave activityClass null.
     */
    LoginPager(LoginActivity.class, "login", R.string.SM1_1_0, 100, R.mipmap.icon_list_home),
    AdminHomePager(new FragmentFactory() {
        @Override
        public Fragment create() {
            return new AdminHomePagerFragment();
        }
    }, "homePage", R.string.SM1_1_0, 101, R.mipmap.icon_list_home),
    Receipt(new FragmentFactory() {
        @Override
        public Fragment create() {
            return new ReceiptFragment();
        }
    }, "makeCollect", R.string.SM1_2_1, 101, R.mipmap.icon_list_collect),

    /**
     * The five-argument form sets checkLogin to true; only Setting, About and Help pass false.
     */
    Transfer(TransferSelTypeActivity.class, "transfer", R.string.SM1_1_1, 102, R.mipmap.icon_list_transfer), // 出账单
    TransactionRecord(TransactionAdminRecordActivity.class,"transferRecord", R.string.SM1_1_2, 103, R.mipmap.icon_list_transferrecord),   // 交易记录

    TransactionCashierRecord(TransactionCashierRecordActivity.class,"transactionRecord", R.string.CT2101_1_1, 103, R.mipmap.icon_menu_transaction),   // 收款记录

    Account(AccountActivity.class,"searchAccount", R.string.SM1_1_3, 104, R.mipmap.icon_list_wallet),// 账户
    UserManager(UserManagerActivity.class, "userManage", R.string.UM2101_1_1, 105, R.mipmap.icon_list_user_management),  // 用户管理
    Setting(SettingActivity.class,"setting", R.string.SM1_1_5, 106, R.mipmap.icon_list_setting, false), // 系统设置
    About(AboutActivity.class,"about", R.string.SM1_1_6, 107, R.mipmap.icon_list_about, false), // 关于项目
    Help(HelpActivity.class,"help", R.string.SM1_1_7, 108, R.mipmap.icon_menu_help, false), //帮助与反馈
    //收款中固定二维码
    StaticQrCode(StaticQrCodeByCollectActivity.class,"staticQrCode", R.string.SM1_3_1,109, R.mipmap.icon_menu_qrcode),
    TransferLimit(CollectionLimitActivity.class,"transferLimit",R.string.CLB2103_1_1,110,R.mipmap.icon_list_collectionlimit),
    // 管理员切换到收银员
    ChangeToReceipt(MainActivity.class,"switchToCashier",R.string.MC2101_1_2,111,R.mipmap.icon_list_collect),
    // 收银员切换到管理员
    ChangeToAdmin(MainActivity.class,"switchToAdmin",R.string.SM1_2_6,112,R.mipmap.icon_list_switch),
    //退款审批
    RefundApprove(RefundApproveListActivity.class,"refundApply",R.string.refund2111_1_1,113,R.mipmap.icon_list_refund),
    /**
     * Keys do not have to be unique: 101 and 103 each appear twice. Lookups therefore go by
     * actionId, which is unique among the entries shown.
     */
    ;


    private String actionId;
    private final Class<? extends Activity> activityClass;
    private int titleResId;
    private int key;
    private boolean checkLogin;         // 是否需要登录态
    private int iconRes;
    private FragmentFactory fragmentFactory;
    /**
     * Cache for the instance made by fragmentFactory. It is held per constant, so it is shared by
     * every caller in the process.
     */
    private Fragment fragment;

    MenuTabEnum(Class<? extends Activity> clazzT, String actionId, int titleResId, int key, int iconRes) {
        this(clazzT, actionId, titleResId, key, iconRes, true);
    }

    MenuTabEnum(Class<? extends Activity> clazzT, String actionId, int titleResId, int key, int iconRes, boolean checkLogin) {
        this(clazzT, null, actionId, titleResId, key, iconRes, checkLogin);
    }

    MenuTabEnum(FragmentFactory fragmentFactory, String actionId, int titleResId, int key, int iconRes) {
        this(null, fragmentFactory, actionId, titleResId, key, iconRes, true);
    }


    /**
     * All the other constructors end here. Exactly one of clazzT and fragmentFactory is non-null,
     * depending on which constructor the entry used.
     */
    MenuTabEnum(Class<? extends Activity> clazzT, FragmentFactory fragmentFactory, String actionId, int titleResId, int key, int iconRes, boolean checkLogin) {
        this.actionId = actionId;
        this.activityClass = clazzT;
        this.titleResId = titleResId;
        this.fragmentFactory = fragmentFactory;
        this.key = key;
        this.iconRes = iconRes;
        this.checkLogin = checkLogin;
    }

    /**
     * 按actionId查找菜单项
     */
    public static MenuTabEnum getTabFragmentByActionId(String actionId) {
        // Returns the first match. A null argument matches nothing, because equals(null) is false,
        // so the method returns null.
        for (MenuTabEnum tf : MenuTabEnum.values()) {
            if (tf.actionId.equals(actionId)) return tf;
        }
        return null;
    }

    /**
     * Clears every cached Fragment so that the next getFragment builds a fresh one instead of
     * returning an instance tied to a destroyed Activity.
     */
    public static void onActivityDestroy() {
        for (MenuTabEnum mte : values()) {
            mte.fragment = null;
        }
    }

    public String getActionId() {
        return actionId;
    }

    public boolean isCheckLogin() {
        return checkLogin;
    }

    public Class<? extends Activity> getClassT() {
        return activityClass;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getKey() {
        return key;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Lazily builds the Fragment and caches it. Only call this on factory entries such as
     * AdminHomePager or Receipt; on an Activity entry the factory is null.
     */
    public Fragment getFragment() {
        if (fragment != null) {
            return fragment;
        }
        fragment = fragmentFactory.create();
        return fragment;
    }

    /**
     * Always builds a new instance and replaces the cached one, so later getFragment calls return
     * this new Fragment.
     */
    public Fragment newFragment() {
        fragment = fragmentFactory.create();
        return fragment;
    }


    interface FragmentFactory {
        Fragment create();
    }

    /**
     * Same matching as getTabFragmentByActionId, except that a null or empty id returns null
     * without scanning.
     */
    public static MenuTabEnum getEnumById(String id) {

        if (!TextUtils.isEmpty(id)) {
            for (MenuTabEnum tmp : values()) {
                if (tmp.getActionId().equals(id)) {
                    return tmp;

                }
            }
        }

        return null;
    }
}
