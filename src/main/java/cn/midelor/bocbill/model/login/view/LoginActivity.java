/*
 * Runs the login screen, where a user signs in with a username or with an area code plus mobile
 * number, a six-digit password typed into a pop-up keypad, and an image verification code. The
 * text watchers and the resume and dialog callbacks recheck the inputs and turn the login button
 * on or off. A tap on login sends a check to the presenter. Its callbacks then lead to a password
 * check and after that to a direct login, a cashier first-login screen or a one-time-password
 * screen. Mode, wallet id, role, the parameter map and notification extras read from the launching
 * intent are kept in fields and shared by these callbacks.
 */
package cn.midelor.bocbill.model.login.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.midelor.bocbill.MainActivity;
import cn.midelor.bocbill.MenuTabEnum;
import cn.midelor.bocbill.ProjectApp;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.common.bean.CountryCode;
import cn.midelor.bocbill.model.base.common.bean.CountryCodeEnum;
import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.model.menu.MenuEntity;
import cn.midelor.bocbill.model.menu.MenuItemAdapter;
import cn.midelor.bocbill.model.menu.MenuListEntity;
import cn.midelor.bocbill.model.receipt.module.QrCodeResultEntity;
import cn.midelor.bocbill.model.register.view.RegisterCustomerTypeActivity;
import cn.midelor.bocbill.model.setting.language.LanguageSettingActivity;
import cn.midelor.bocbill.model.setting.view.SelectPhotoAreaCodeActivity;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.entity.ImageVerifyCodeEntity;
import cn.midelor.bocbill.support.entity.LoginCheckEntity;
import cn.midelor.bocbill.support.entity.NormalLoginSucEntity;
import cn.midelor.bocbill.support.entity.UserRoleEnum;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.utils.CacheManagerInstance;
import cn.midelor.bocbill.support.utils.SpUtils;
import cn.midelor.bocbill.support.utils.input.NormalInputFilter;
import cn.midelor.bocbill.support.widget.CustomDialog;
import cn.midelor.bocbill.support.widget.EditTextWithDel;
import cn.midelor.bocbill.support.widget.pwd.PaymentPasswordDialog;
import cn.midelor.bocbill.support.widget.pwd.PaymentPasswordDialogFragment;

import com.nortato.callback.GoToPageCallback;

import logincontract.LoginPresenter;
import logincontract.LoginView;

import loginpresenter.LoginPresenterImpl;

import session.UserSessionManager;

import java.io.Serializable;
import java.util.HashMap;

import launchflow.AppFlowLauncher;

import app.sotp.ActivityLauncher;

/**
 * Acts as the presenter's view: the presenter answers each request through one of the on...Success
 * or on...Fail callbacks below. It also handles clicks on items in the side drawer menu.
 */
public class LoginActivity extends BaseCompatActivity<LoginPresenter> implements LoginView, MenuItemAdapter.MenuItemClickListener {

    @BindView(R.id.ry_menu)
    RecyclerView menuRy;

    /**
     * Created in initMenu before the menu request is sent, so the menu callback finds it set.
     */
    private MenuItemAdapter menuAdapter;

    @BindView(R.id.etwd_account_username)
    EditTextWithDel etwdAccountUsername;

    /**
     * Shows the username password as a TextView. The text comes only from the password dialog,
     * never from typing.
     */
    @BindView(R.id.tv_password_account_username)
    TextView etwdPwdAccountUsername;

    @BindView(R.id.etwd_account)
    EditTextWithDel etwdAccount;

    @BindView(R.id.cet_verify_code)
    EditTextWithDel cetVerifyCode;

    /**
     * Shows the mobile password. Like the username one, it is filled only by the password dialog.
     */
    @BindView(R.id.tv_password_phone)
    TextView etwdPwdPhone;

    @BindView(R.id.tv_forget_phone_password)
    TextView tvForgetPhonePassword;

    @BindView(R.id.tv_login)
    TextView tvLogin;

    @BindView(R.id.ly_mobile_input)
    LinearLayout lyMobileInput;

    @BindView(R.id.ly_username_input)
    LinearLayout lyUsernameInput;

    @BindView(R.id.id_sel_mobile_no)
    TextView idSelMobileNo;

    @BindView(R.id.id_sel_mobile_no_line)
    View idSelMobileNoLine;

    @BindView(R.id.id_sel_username)
    TextView idSelUsername;

    @BindView(R.id.id_sel_username_line)
    View idSelUsernameLine;

    @BindView(R.id.id_sel_arrow_code)
    ImageView idSelArrowCode;

    @BindView(R.id.id_tv_code_str)
    TextView idTvCodeStr;

    @BindView(R.id.drawer_layout_login)
    DrawerLayout mDrawerLayout;

    @BindView(R.id.iv_verify_code)
    ImageView ivVerifyCode;

    @BindView(R.id.iv_refresh_code)
    ImageView ivRefreshCode;

    @BindView(R.id.tv_bill_start)
    TextView tvBillStart;

    @BindView(R.id.tv_title)
    TextView tvTitleBill;

    @BindView(R.id.tv_setting_lang)
    TextView tvSettingLang;

    @BindView(R.id.tv_register)
    TextView tvRegister;

    @BindView(R.id.tv_forget_username)
    TextView tvForgetUsername;

    @BindView(R.id.tv_forget_password)
    TextView tvForgetPassword;

    @BindView(R.id.iv_eyes_see_phone_pwd)
    ImageView ivEyesSeePhonePwd;

    @BindView(R.id.iv_eyes_see_user_name_pwd)
    ImageView ivEyesSeeUserNamePwd;

    @BindView(R.id.iv_login_menu)
    ImageView ivLoginMenu;

    /**
     * These two flags track whether each password is shown in plain text. Each click on its eye
     * icon flips it.
     */
    private boolean usernamePwdVisible;
    private boolean phonePwdVisible;

    /**
     * Rechecks the username-mode inputs after every edit of the username field.
     */
    TextWatcher usernameWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            checkUsernameLoginInput();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    @Override
    public void onBackPressed() {
        ProjectApp.finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The verification code field is shared by both modes, so this watcher checks the mode first
     * and runs that mode's check.
     */
    TextWatcher verifyCodeWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (isMobileLogin) {
                checkPhoneLoginInput(false);
            } else {
                checkUsernameLoginInput();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    /**
     * Only attached to the mobile-number field. It passes false, so a valid number also hides the
     * keyboard.
     */
    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            checkPhoneLoginInput(false);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    /**
     * Set only by the login-type tabs in changeLoginType. It decides which fields doLogin, the
     * watchers and the password dialog read and write.
     */
    private boolean isMobileLogin;
    /**
     * Request code for the area-code picker. onActivityResult reacts only to this code.
     */
    private static final int REQUEST_NUM = 101;

    /**
     * Built fresh in handleLoginCheck on each successful check. onVerifyPasswordSuccess adds
     * extras to it, so it must run after handleLoginCheck.
     */
    private HashMap<String, Object> loginParams;
    /**
     * The role from the last login check. It decides whether a verified password leads to a direct
     * login or to the OTP screen.
     */
    private String loginRole;
    private boolean collectionLimitLink = false;
    /**
     * Wallet id from the login check, reused by verifyPassword and both login calls.
     */
    private String walletId;
    /**
     * The two passwords are kept apart so switching modes does not carry one into the other.
     * handleLoginCheck picks one by isMobileLogin.
     */
    private String usernamePassword;
    private String phonePassword;

    private boolean pwdDialogDismissing;
    /**
     * These notification values come from the launching intent and are passed on to the OTP screen
     * or the main screen.
     */
    private String collectionUserId;
    private String collectionStoreId;

    private boolean refundApproveLink;
    private boolean refundSuccessLink;
    private String refundApproveNum;
    private String refundApproveCount;

    /**
     * Pairs the enabled state with a matching background so the button always looks as active as
     * it is.
     */
    private void setLoginButtonEnabled(boolean b) {
        tvLogin.setEnabled(b);
        tvLogin.setBackgroundResource(b ? R.drawable.bg_btn_next_page_normal : R.drawable.bg_btn_next_page_disable);
    }

    /**
     * Enables login only with a non-empty username, exactly 6 password characters and exactly 4
     * code characters. For example, "abc", "123456" and "AB12" enable it, but a 3-character code
     * keeps it off.
     */
    private void checkUsernameLoginInput() {
        String usernameStr = etwdAccountUsername.getContentText();
        String pwdStr = etwdPwdAccountUsername.getText().toString();
        String codeStr = cetVerifyCode.getContentText();
        if (usernameStr.length() > 0 && pwdStr.length() == 6 && codeStr.length() == 4) {
            setLoginButtonEnabled(true);
        } else {
            setLoginButtonEnabled(false);
        }
    }

    @OnClick({R.id.tv_forget_username,
            R.id.tv_forget_password,
            R.id.tv_setting_lang,
            R.id.tv_password_account_username,
            R.id.iv_refresh_code,
            R.id.iv_eyes_see_user_name_pwd,
            R.id.iv_eyes_see_phone_pwd,
            R.id.tv_login,
            R.id.tv_register,
            R.id.tv_password_phone,
            R.id.tv_forget_phone_password,
            R.id.tv_bill_start})
    public void onViewClicked(View view) {
        // Drops a repeated tap on the same view. The register, forget and login cases make a
        // second, id-less check before acting.
        if (ButtonUtils.isFastDoubleClick(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_refresh_code:
                requestVerifyCode();
                break;
            case R.id.iv_eyes_see_phone_pwd:
                // Switches between the masked and plain password display and swaps the eye icon to
                // match.
                if (phonePwdVisible) {
                    etwdPwdPhone.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivEyesSeePhonePwd.setImageResource(R.mipmap.icon_eye_closed);
                    phonePwdVisible = false;
                } else {
                    etwdPwdPhone.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivEyesSeePhonePwd.setImageResource(R.mipmap.icon_eye_opened);
                    phonePwdVisible = true;
                }
                break;
            case R.id.iv_eyes_see_user_name_pwd:
                if (usernamePwdVisible) {
                    etwdPwdAccountUsername.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivEyesSeeUserNamePwd.setImageResource(R.mipmap.icon_eye_closed);
                    usernamePwdVisible = false;
                } else {
                    etwdPwdAccountUsername.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivEyesSeeUserNamePwd.setImageResource(R.mipmap.icon_eye_opened);
                    usernamePwdVisible = true;
                }
                break;
            case R.id.tv_register:
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                showRegisterDialog();
                break;
            case R.id.tv_forget_password:
            case R.id.tv_forget_phone_password:
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                // The presenter answers through onForgetPasswordSuccess, which opens the identity
                // screen in forget-password mode, or through onForgetPasswordFail.
                presenter.checkForgetPassword();
                break;
            case R.id.tv_forget_username:
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                // The same identity screen is used for both flows. The forget_account_type extra
                // tells it this is the forget-username flow.
                ActivitySkipUtil.startAnotherActivity(LoginActivity.this, ForgetPwdIdentityActivity.class, "forget_account_type", "forget_username", ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
                break;
            case R.id.tv_login:
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                // Starts the login chain. Nothing further happens here until the presenter calls
                // onLoginCheckSuccess or onLoginCheckFail.
                doLogin();
                break;
            case R.id.tv_password_account_username:
            case R.id.tv_password_phone:
                //处理键盘和dialog冲突问题
                AndroidUtils.hideKeyboard(tvTitleBill);
                // Moves focus to the title so no input field holds it while the keypad dialog
                // opens.
                tvTitleBill.setFocusable(true);
                tvTitleBill.setFocusableInTouchMode(true);
                tvTitleBill.requestFocus();
                tvTitleBill.findFocus();
                // Waits 300 ms after hiding the keyboard before showing the dialog. onDestroy
                // clears this handler, so a pending post is dropped if the screen goes away.
                handler4.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPaymentPasswordDialog();
                    }
                }, 300);
                break;
            case R.id.tv_bill_start:
                //帐单支付
                ActivitySkipUtil.startAnotherActivity(LoginActivity.this, QrScanActivity.class);
                break;
            case R.id.tv_setting_lang:
                ActivitySkipUtil.startAnotherActivity(LoginActivity.this, LanguageSettingActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Replaced on every showPaymentPasswordDialog call. The listener uses it to clear and dismiss
     * the dialog once the password is complete.
     */
    private PaymentPasswordDialog paymentPwdDialog;

    private void showPaymentPasswordDialog() {
        // Whichever mode is active when the dialog opens receives the digits. The field text is
        // updated on every key, not only at the end.
        PaymentPasswordDialogFragment.OnPwdDialogClickListener onPwdDialogClickListener = new PaymentPasswordDialogFragment.OnPwdDialogClickListener() {


            @Override
            public void onPwdBackClickListener() {
                // On back, focus returns to the title and the button state is rechecked, since the
                // password may now be only partly entered.
                tvTitleBill.setFocusable(true);
                tvTitleBill.setFocusableInTouchMode(true);
                tvTitleBill.requestFocus();
                tvTitleBill.findFocus();
                if (isMobileLogin) {
                    checkPhoneLoginInput(false);
                } else {
                    checkUsernameLoginInput();
                }
            }

            @Override
            public void onPwdCompleteListener(String pwd, boolean isComplete) {
                if (isMobileLogin) {
                    phonePassword = pwd;
                    etwdPwdPhone.setText(pwd);
                } else {
                    usernamePassword = pwd;
                    etwdPwdAccountUsername.setText(pwd);
                }
                if (isComplete) {
                    if (paymentPwdDialog != null) {

                        pwdDialogDismissing = false;
                        paymentPwdDialog.clearPwd();
                        paymentPwdDialog.dismiss();
                    }

                    if (isMobileLogin) {
                        checkPhoneLoginInput(false);
                    } else {
                        checkUsernameLoginInput();
                    }

                }
            }
        };

        paymentPwdDialog = PaymentPasswordDialog.with(LoginActivity.this).setListener(onPwdDialogClickListener);
        paymentPwdDialog.show();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        // The handler has to exist before any password-field tap, because onViewClicked posts
        // through it.
        setStatusBarColorRes(R.color.white);
        handler4 = new Handler();

        if (!TextUtils.equals("sit", "prd")) {
            AppFlowLauncher.launch(SpUtils.getInstance().getAppLanguage(),"com.bochk.bill", getString(R.string.boc_app_name), this, new GoToPageCallback() {
                @Override
                public void beforeToHome(Activity activity) {
                }

                @Override
                public void beforeToProvision(Activity activity) {
                }
            });
        }

        // Starts in username mode: the mobile inputs are hidden and isMobileLogin keeps its
        // default of false.
        lyMobileInput.setVisibility(View.GONE);
        lyUsernameInput.setVisibility(View.VISIBLE);
        etwdAccount.hideErrorView();
        etwdAccount.hideDelView();
        etwdAccount.setBottomLineNoSel();
        // Both password views start masked, which matches the false defaults of the two visibility
        // flags.
        etwdPwdAccountUsername.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etwdPwdPhone.setTransformationMethod(PasswordTransformationMethod.getInstance());
        //登入按钮置灰
        setLoginButtonEnabled(false);

        etwdAccount.addTextChangedListener(phoneWatcher);
        etwdAccountUsername.addTextChangedListener(usernameWatcher);
        // The arrow and the code label both open the same area-code picker.
        idSelArrowCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAreaCodePicker();
            }
        });

        idTvCodeStr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAreaCodePicker();
            }
        });

        // Hong Kong is the default area code. It matches the initial value of countryCode and the
        // 8-character limit on the number below.
        idTvCodeStr.setText("+" + CountryCodeEnum.HK.areaCode);
        // Caps usernames at 16 characters and also applies the project's own NormalInputFilter.
        etwdAccountUsername.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(16), new NormalInputFilter(904)});
        // Fits the default area code. onActivityResult swaps in a filter for the newly chosen
        // code.
        etwdAccount.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        cetVerifyCode.getEditText().addTextChangedListener(verifyCodeWatcher);
        cetVerifyCode.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // readIntentExtras also sends the first verification code request. The current user id is
        // cleared so no earlier session stays marked as current on this screen.
        initMenu();
        readIntentExtras();
        CacheManagerInstance.getInstance().setCurUserId("");
    }

    private void showAreaCodePicker() {
        // Debounced so a double tap does not open the picker twice.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        //跳转至选择区号界面
        HashMap<String, Object> map = new HashMap<>();
        // Sends the current code so the picker knows the present selection. The result comes back
        // to onActivityResult under REQUEST_NUM.
        map.put("DATA_COUNTRY_CODE", countryCode);
        map.put("TYPE_TITLE", getString(R.string.RG02_3));
        ActivitySkipUtil.startAnotherActivityForResult(LoginActivity.this,
                SelectPhotoAreaCodeActivity.class,
                map,
                ActivitySkipUtil.ANIM_TYPE.RIGHT_IN,
                REQUEST_NUM);
    }

    private Handler handler4;

    /**
     * Area code of the selected country. It starts as Hong Kong and changes only through the
     * picker result.
     */
    String countryCode = CountryCodeEnum.HK.areaCode;

    @Override
    protected int getLayoutId() {
        return R.layout.act_login;
    }

    @Override
    public LoginPresenter getPresenter() {
        return new LoginPresenterImpl();
    }

    @Override
    public void onImageVerifyCodeFail(String code, String message) {
        // Turns the refresh icon back on, which requestVerifyCode had turned off, so the user can
        // retry.
        showError(message);
        ivRefreshCode.setEnabled(true);
    }

    @Override
    public void onImageVerifyCodeSuccess(ImageVerifyCodeEntity imageVerifyCodeEntity) {
        ivRefreshCode.setEnabled(true);
        // Falls back to 8 when the server's length is missing or not a number. For example, "6"
        // gives a 6-character limit and "x" gives 8.
        int length = 8;
        try {
            length = Integer.parseInt(imageVerifyCodeEntity.getVerifyCodeLength());
        } catch (Exception e) {

        }
        try {
            Bitmap bitmap = AndroidUtils.base64ToBitmap(imageVerifyCodeEntity.getImageCode());
            ivVerifyCode.setImageBitmap(bitmap);
            // The input limit follows the server's length, and the old entry is cleared because it
            // belonged to the previous image.
            cetVerifyCode.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
            cetVerifyCode.setContentText("");
        } catch (Exception e) {

        }
    }

    @Override
    public void onMenuListSuccess(MenuListEntity menuListEntity) {
        // Ignores a missing adapter, a missing response or a missing menu list, and leaves the
        // current menu as it is.
        if (menuAdapter == null || menuListEntity == null || menuListEntity.menu == null) {
            return;
        }
        menuAdapter.setMenuList(menuListEntity.menu);
        menuAdapter.notifyDataSetChanged();
    }

    private void initMenu() {
        menuAdapter = new MenuItemAdapter(101);
        presenter.getMenuList();
        // Unlocked so the drawer can also be opened by swiping, not only with the menu icon.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        menuRy.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Item animations are turned off, so a full notifyDataSetChanged refresh shows no
        // animation.
        menuRy.setItemAnimator(null);
        menuRy.setAdapter(menuAdapter);
        menuAdapter.setItemClickListener(this);
    }

    @Override
    public void onMenuItemClick(MenuEntity menu) {
        mDrawerLayout.closeDrawers();
        // The drawer closes first. Then a menu code that maps to no tab, a tab with no class, or
        // the login tab itself is ignored, so this screen never opens itself.
        MenuTabEnum enumTab = MenuTabEnum.getTabFragmentByActionId(menu.menuCode);
        if (enumTab != null) {
            HashMap<String, Object> mapData = new HashMap<>();
            mapData.put("extra_data", getString(enumTab.getTitleResId()));
            if (enumTab.getClassT() != null && enumTab.getKey() != MenuTabEnum.LoginPager.getKey()) {
                ActivitySkipUtil.startAnotherActivity(LoginActivity.this, enumTab.getClassT(), mapData, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
            }
        }
    }

    @Override
    public void onForgetPasswordSuccess(ContentEntity entity) {
        ActivitySkipUtil.startAnotherActivity(LoginActivity.this, ForgetPwdIdentityActivity.class, "forget_account_type", "forget_password", ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
    }

    @Override
    public void onLoginFail(String code, String message) {
        // A new-device code shows a confirm dialog. Confirming retries the login with the last
        // argument set to true, and the second button only closes the dialog. Any other code just
        // shows its message.
        if (TextUtils.equals(code, ErrorCode.LOGIN_NEW_DEVICE.code)) {
            AndroidUtils.showTipDialog(LoginActivity.this, "  ", message, getString(R.string.RG07_3), getString(R.string.RG07_2), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    presenter.login(etwdAccountUsername.getEditText().getText().toString().trim(), walletId, false, "LOGIN", true);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        } else {
            showError(message);
        }
        // Any failed login clears the current user id again.
        CacheManagerInstance.getInstance().setCurUserId("");

    }

    @Override
    public void onVerifyPasswordSuccess() {
        // Cashier roles finish login here right after the password check. All other roles go to
        // the OTP screen with the parameter map from handleLoginCheck and the notification extras.
        if (UserRoleEnum.ORDCASHIER.getKey().equals(loginRole) || UserRoleEnum.ADMCASHIER.getKey().equals(loginRole)) {
            presenter.login(etwdAccountUsername.getEditText().getText().toString().trim(), walletId, false, "LOGIN", false);
        } else {
            loginParams.put("COLLECTION_LIMIT_NOTIFICATION_LINK", collectionLimitLink);
            loginParams.put("COLLECTION_LIMIT_NOTIFICATION_USER_ID", collectionUserId);
            loginParams.put("COLLECTION_LIMIT_NOTIFICATION_STORE_ID", collectionStoreId);
            loginParams.put("REFUND_APPROVE_NOTIFICATION_LINK", refundApproveLink);
            loginParams.put("REFUND_SUCCESS_NOTIFICATION_LINK", refundSuccessLink);
            loginParams.put("REFUND_APPROVE_NOTIFICATION_NUM", refundApproveNum);
            loginParams.put("REFUND_APPROVE_NOTIFICATION_COUNT", refundApproveCount);
            // Tells the OTP screen whether ActivityLauncher reports stored authentication data on
            // this device.
            loginParams.put("TYPE_IS_LOGIN_VERIFY_FIO", ActivityLauncher.hasAuthData(this));
            ActivitySkipUtil.startAnotherActivity(LoginActivity.this, LoginOTPActivity.class, loginParams, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
        }
    }

    @Override
    public void onLoginCheckFail(String code, String message) {
        showError(message);
        // A failed check also fetches a new image code before the next attempt.
        requestVerifyCode();
    }

    @Override
    public void onForgetPasswordFail(String code, String message) {
        showError(message);
    }

    @Override
    public void onLoginSuccess(NormalLoginSucEntity entity) {
        goToMainAfterLogin(entity);
    }

    @Override
    public void onLoginCheckSuccess(String mobileNumber, LoginCheckEntity loginCheckEntity) {
        handleLoginCheck(mobileNumber, loginCheckEntity);
    }

    @Override
    public void onVerifyPasswordFail(String code, String message) {
        showError(message);
    }

    /**
     * Filled in by handleLoginCheck. It holds the mobile number in mobile mode and the trimmed
     * username in username mode. verifyPassword gets it as the account.
     */
    String mobileNumber;

    private void handleLoginCheck(String mobileNumber, LoginCheckEntity loginCheckEntity) {
        loginParams = new HashMap<>();
        // ACTION is set to 2 for this flow before the parameters go to the next screen.
        loginParams.put("ACTION", 2);
        walletId = loginCheckEntity.getWalletId();
        loginParams.put("WALLET_ID", walletId);
        if (isMobileLogin) {
            // In mobile mode the server's number wins over the one passed in, unless the server
            // sent an empty one.
            if (!TextUtils.isEmpty(loginCheckEntity.getMobile())) {
                mobileNumber = loginCheckEntity.getMobile();
            }
            loginParams.put("DATA_PHONE_NUMBER", mobileNumber);
            this.mobileNumber = mobileNumber;
        } else {
            loginParams.put("DATA_PHONE_NUMBER", loginCheckEntity.getMobile());
            String userNameStr = etwdAccountUsername.getEditText().getText().toString().trim();
            loginParams.put("DATA_USER_NAME", userNameStr);
            this.mobileNumber = userNameStr;
        }

        loginParams.put("DATA_MERCHANT_TYPE", loginCheckEntity.getMerchantType());
        loginParams.put("DATA_IS_FIRST_LOGIN", loginCheckEntity.getIsOneLogin());
        loginRole = loginCheckEntity.getRole();

        // Cashier roles on their first login, where getIsOneLogin is "true", go to the
        // old-password screen instead of a password check. All other cases check the password, and
        // the result comes back in onVerifyPasswordSuccess or onVerifyPasswordFail.
        if (UserRoleEnum.ORDCASHIER.getKey().equals(loginCheckEntity.getRole()) || UserRoleEnum.ADMCASHIER.getKey().equals(loginCheckEntity.getRole())) {
            if (Boolean.TRUE.toString().equals(loginCheckEntity.getIsOneLogin())) {
                ActivitySkipUtil.startAnotherActivity(LoginActivity.this, LoginCashierOldPwdActivity.class, loginParams, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
            } else {
                presenter.verifyPassword(this.mobileNumber, walletId, isMobileLogin ? phonePassword : usernamePassword);
            }
        } else {
            presenter.verifyPassword(this.mobileNumber, walletId, isMobileLogin ? phonePassword : usernamePassword);
        }
        // Runs on every path, so a new image code is requested after each successful check.
        requestVerifyCode();
    }

    private void goToMainAfterLogin(NormalLoginSucEntity user) {
        // The session is saved before the user id is read back from it. Changing the order would
        // store the wrong or no id.
        UserSessionManager.getInstance().saveUser(user);
        CacheManagerInstance.getInstance().setCurUserId(UserSessionManager.getInstance().getUserId());
        CacheManagerInstance.getInstance().saveLoginStatus();

        HashMap<String, Object> mapData = new HashMap<>();
        // All open activities are finished before MainActivity starts, so the new screen opens on
        // an empty back stack. The notification extras go with it.
        ProjectApp.finishAllActivities();
        mapData.put("REFUND_APPROVE_NOTIFICATION_LINK", refundApproveLink);
        mapData.put("REFUND_SUCCESS_NOTIFICATION_LINK", refundSuccessLink);
        mapData.put("REFUND_APPROVE_NOTIFICATION_NUM", refundApproveNum);
        mapData.put("REFUND_APPROVE_NOTIFICATION_COUNT", refundApproveCount);
        mapData.put("COLLECTION_LIMIT_NOTIFICATION_USER_ID", collectionUserId);
        ActivitySkipUtil.startAnotherActivity(LoginActivity.this, MainActivity.class, mapData, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
        finish();
    }

    private void readIntentExtras() {
        // Reads the notification values from the intent. Flags default to false and strings to
        // null when an extra is absent.
        if (getIntent() != null) {
            QrCodeResultEntity dynamicQrCodeEntity = (QrCodeResultEntity) getIntent().getSerializableExtra("DynamicQrCodeEntity");
            boolean isDeepLink = getIntent().getBooleanExtra("IS_DEEP_LINK", false);
            collectionLimitLink = getIntent().getBooleanExtra("COLLECTION_LIMIT_NOTIFICATION_LINK", false);
            collectionUserId = getIntent().getStringExtra("COLLECTION_LIMIT_NOTIFICATION_USER_ID");
            collectionStoreId = getIntent().getStringExtra("COLLECTION_LIMIT_NOTIFICATION_STORE_ID");
            refundApproveLink = getIntent().getBooleanExtra("REFUND_APPROVE_NOTIFICATION_LINK", false);
            refundSuccessLink = getIntent().getBooleanExtra("REFUND_SUCCESS_NOTIFICATION_LINK", false);
            refundApproveNum = getIntent().getStringExtra("REFUND_APPROVE_NOTIFICATION_NUM");
            refundApproveCount = getIntent().getStringExtra("REFUND_APPROVE_NOTIFICATION_COUNT");
        }
        // Runs even without an intent, so the first image code is always requested when the page
        // is set up.
        requestVerifyCode();
    }

    private void requestVerifyCode() {
        // The refresh icon stays off until onImageVerifyCodeSuccess or onImageVerifyCodeFail turns
        // it back on, which blocks repeat requests in between.
        if (presenter != null) {
            ivRefreshCode.setEnabled(false);
            presenter.getImageVerifyCode();
        }
    }

    public void showRegisterDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("");
        builder.showTitle(true);
        builder.setMessage(getString(R.string.RG02_8));
        // Confirming opens the customer-type registration screen and closes the dialog. The other
        // button only closes it.
        builder.setPositiveButton(getString(R.string.SC02_2), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                ActivitySkipUtil.startAnotherActivity(LoginActivity.this, RegisterCustomerTypeActivity.class, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.SC02_3), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setLeftColor(R.color.color_blue_one).setRightColor(R.color.color_blue_one);
        CustomDialog dialogCustom = builder.create();
        dialogCustom.show();
    }

    /**
     * Handles the two login-type tabs and their underlines, the drawer menu icon and taps on the
     * main view, which hide the keyboard.
     */
    @OnClick({R.id.id_sel_mobile_no, R.id.id_sel_mobile_no_line, R.id.id_sel_username_line, R.id.id_sel_username, R.id.iv_login_menu, R.id.rl_main_view})
    public void changeLoginType(View view) {
        switch (view.getId()) {
            case R.id.id_sel_mobile_no_line:
            case R.id.id_sel_mobile_no:
                // The chosen tab and its underline turn dark red, and the other tab goes back to
                // the normal colors.
                idSelMobileNo.setTextColor(ContextCompat.getColor(this, R.color.app_dark_red));
                idSelMobileNoLine.setBackgroundColor(ContextCompat.getColor(this, R.color.app_dark_red));
                idSelUsername.setTextColor(ContextCompat.getColor(this, R.color.font_black_high));
                idSelUsernameLine.setBackgroundColor(ContextCompat.getColor(this, R.color.line_main));
                lyUsernameInput.setVisibility(View.GONE);
                lyMobileInput.setVisibility(View.VISIBLE);
                isMobileLogin = true;
                //增加键盘的获取和弹起功能
                if (AndroidUtils.keyboardIsShow(LoginActivity.this)) {
                    //打开手机键盘
                    AndroidUtils.showEditFocus(etwdAccount.getEditText());
                    AndroidUtils.showKeyboard(LoginActivity.this, etwdAccount.getEditText());
                    // Passing true here keeps the keyboard open that was just raised for the
                    // number field.
                    checkPhoneLoginInput(true);
                } else {
                    checkPhoneLoginInput(false);
                }
                break;
            case R.id.id_sel_username_line:
            case R.id.id_sel_username:
                idSelUsername.setTextColor(ContextCompat.getColor(this, R.color.app_dark_red));
                idSelUsernameLine.setBackgroundColor(ContextCompat.getColor(this, R.color.app_dark_red));
                idSelMobileNo.setTextColor(ContextCompat.getColor(this, R.color.font_black_high));
                idSelMobileNoLine.setBackgroundColor(ContextCompat.getColor(this, R.color.line_main));
                lyMobileInput.setVisibility(View.GONE);
                lyUsernameInput.setVisibility(View.VISIBLE);
                isMobileLogin = false;
                //增加键盘的获取和弹起功能
                if (AndroidUtils.keyboardIsShow(LoginActivity.this)) {
                    //打开手机键盘
                    AndroidUtils.showEditFocus(etwdAccountUsername.getEditText());
                    AndroidUtils.showKeyboard(LoginActivity.this, etwdAccountUsername.getEditText());
                }
                // Unlike the mobile branch, this check always runs, because
                // checkUsernameLoginInput never touches the keyboard.
                checkUsernameLoginInput();
                break;
            case R.id.iv_login_menu:
                mDrawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.rl_main_view:
                hideKeyboard();
                break;
            default:
                break;
        }
    }

    private void checkPhoneLoginInput(boolean isShowKeyBoard) {
        // Reads the raw text here, while the username check uses getContentText. The number is not
        // trimmed.
        String phoneInput = etwdAccount.getEditText().getText().toString();
        String pwdStr = etwdPwdPhone.getText().toString();
        String verfiyStr = cetVerifyCode.getEditText().getText().toString();

        //判断手机号输入，密码输入，验证码输入
        if (TextUtils.isEmpty(phoneInput) || pwdStr.length() != 6 || verfiyStr.length() != 4) {
            setLoginButtonEnabled(false);
            return;
        }

        // The needed number length depends on the area code: at least 11 for the CN code, at least
        // 8 for the HK and MO codes, and at least 1 for any other. For example, 7 digits under HK
        // keep the button off, and 8 digits enable it.
        if (countryCode.equals(CountryCodeEnum.CN.areaCode)) {
            if (phoneInput.length() >= 11) {
                // When the number is long enough, the keyboard is hidden unless the caller asked
                // to keep it open.
                if (!isShowKeyBoard) {
                    AndroidUtils.hideKeyboard(etwdAccount);
                }
                setLoginButtonEnabled(true);
            } else {
                setLoginButtonEnabled(false);
            }
        } else if (countryCode.equals(CountryCodeEnum.HK.areaCode)) {
            if (phoneInput.length() >= 8) {
                if (!isShowKeyBoard) {
                    AndroidUtils.hideKeyboard(etwdAccount);
                }
                setLoginButtonEnabled(true);
            } else {
                setLoginButtonEnabled(false);
            }
        } else if (countryCode.equals(CountryCodeEnum.MO.areaCode)) {
            if (phoneInput.length() >= 8) {
                if (!isShowKeyBoard) {
                    AndroidUtils.hideKeyboard(etwdAccount);
                }
                setLoginButtonEnabled(true);
            } else {
                setLoginButtonEnabled(false);
            }

        } else {
            // Other area codes only need a non-empty number, and the keyboard is left as it is.
            if (phoneInput.length() >= 1) {
                setLoginButtonEnabled(true);
            } else {
                setLoginButtonEnabled(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_NUM:
                // Only a confirmed pick with a CountryCode in its extras changes anything. A
                // cancelled picker or a missing value leaves the current code in place.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            Serializable serializable = bundle.getSerializable("CHOICE_AREA_COUNTRY");
                            if (serializable instanceof CountryCode) {
                                CountryCode countryCodeEntity = (CountryCode) serializable;
                                countryCode = countryCodeEntity.areaCode;
                                // The old number is cleared because its length may not fit the new
                                // code. The label and the length filter then follow the new code.
                                etwdAccount.getEditText().setText("");
                                idTvCodeStr.setText("+" + countryCodeEntity.areaCode);
                                etwdAccount.getEditText().setFilters(AndroidUtils.getPhoneInputFilter(countryCodeEntity.areaCode));
                            }
                        }
                    }
                }

                break;
        }
    }


    private void doLogin() {
        String cetVerifyCodeStr = cetVerifyCode.getEditText().getText().toString();
        if (isMobileLogin) {
            // Builds the mobile account as area code, a hyphen and the trimmed number. For
            // example, code 853 and number 66123456 give 853-66123456. Username mode sends the
            // trimmed username instead, with a null number.
            String countryCodeNum = (countryCode + "-").trim() + etwdAccount.getEditText().getText().toString().trim();
            presenter.checkLogin(countryCodeNum, null, cetVerifyCodeStr);
        } else {
            String userName = etwdAccountUsername.getEditText().getText().toString().trim();
            presenter.checkLogin(null, userName, cetVerifyCodeStr);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the button on return from another screen, since the inputs or the mode may have
        // changed.
        if (isMobileLogin) {
            checkPhoneLoginInput(false);
        } else {
            checkUsernameLoginInput();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending password-dialog post so it cannot run after the activity is destroyed.
        if (handler4 != null) {
            handler4.removeCallbacksAndMessages(null);
            handler4 = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the notification values with those of the new intent. Flags missing from it
        // reset to false and strings to null. No new image code is requested here.
        collectionLimitLink = intent.getBooleanExtra("COLLECTION_LIMIT_NOTIFICATION_LINK", false);
        collectionUserId = intent.getStringExtra("COLLECTION_LIMIT_NOTIFICATION_USER_ID");
        collectionStoreId = intent.getStringExtra("COLLECTION_LIMIT_NOTIFICATION_STORE_ID");
        refundApproveLink = intent.getBooleanExtra("REFUND_APPROVE_NOTIFICATION_LINK", false);
        refundSuccessLink = intent.getBooleanExtra("REFUND_SUCCESS_NOTIFICATION_LINK", false);
        refundApproveNum = intent.getStringExtra("REFUND_APPROVE_NOTIFICATION_NUM");
        refundApproveCount = intent.getStringExtra("REFUND_APPROVE_NOTIFICATION_COUNT");
    }
}
