/*
 * Wires LoginActivity's layout views to its fields and click handlers, and undoes that wiring on
 * unbind. The constructor finds each view by id. Every clickable view is also kept in a private
 * field here and given a DebouncingOnClickListener that forwards to onViewClicked or
 * changeLoginType. unbind nulls the activity's fields and then removes each listener through those
 * private copies, which still point at the views after the target fields are cleared. A second
 * unbind throws.
 */
package cn.midelor.bocbill.model.login.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.EditTextWithDel;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Each of these holds a view that got a click listener, so unbind can detach it; mainView has no
   * matching field in the activity.
   */
  private View loginButtonView;
  private View loginMenuView;
  private View settingLangView;
  private View registerView;
  private View billStartView;

  private View forgetPasswordView;
  private View forgetPhonePasswordView;
  private View forgetUsernameView;
  private View selMobileNoView;
  private View selMobileNoLineView;
  private View selUsernameView;
  private View selUsernameLineView;

  private View refreshCodeView;

  private View passwordAccountUsernameView;
  private View passwordPhoneView;
  private View eyesSeeUserNamePwdView;
  private View eyesSeePhonePwdView;
  private View mainView;

  /**
   * Expects source to contain every id used below; findRequiredView throws if one is missing, and
   * the description string names the field or method in that error.
   */
  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mDrawerLayout =
        Utils.findRequiredViewAsType(source, R.id.drawer_layout_login, "field 'mDrawerLayout'", DrawerLayout.class);
    // Reused for each clickable view so the same object can be cast into the target field, stored
    // here and given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
    // castView checks that the view is a TextView before it is assigned.
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    loginButtonView = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its instances, so
    // after a click on any bound view, further clicks are ignored until a posted reset runs on the
    // main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onViewClicked serves many views and receives the clicked view p0, so the activity can
        // tell them apart.
        target.onViewClicked(p0);
      }
    });
    // The menu icon goes to changeLoginType, not onViewClicked, as do the mobile-number and
    // username selectors, their lines and the main container.
    view = Utils.findRequiredView(source, R.id.iv_login_menu, "field 'ivLoginMenu' and method 'changeLoginType'");
    target.ivLoginMenu = Utils.castView(view, R.id.iv_login_menu, "field 'ivLoginMenu'", ImageView.class);
    loginMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeLoginType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting_lang, "field 'tvSettingLang' and method 'onViewClicked'");
    target.tvSettingLang = Utils.castView(view, R.id.tv_setting_lang, "field 'tvSettingLang'", TextView.class);
    settingLangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "field 'tvRegister' and method 'onViewClicked'");
    target.tvRegister = Utils.castView(view, R.id.tv_register, "field 'tvRegister'", TextView.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bill_start, "field 'tvBillStart' and method 'onViewClicked'");
    target.tvBillStart = Utils.castView(view, R.id.tv_bill_start, "field 'tvBillStart'", TextView.class);
    billStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are only found and cast; nothing is stored here for them
    // because there is no listener to remove.
    target.idSelArrowCode =
        Utils.findRequiredViewAsType(source, R.id.id_sel_arrow_code, "field 'idSelArrowCode'", ImageView.class);
    target.idTvCodeStr = Utils.findRequiredViewAsType(source, R.id.id_tv_code_str, "field 'idTvCodeStr'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "field 'tvForgetPassword' and method 'onViewClicked'");
    target.tvForgetPassword = Utils.castView(view, R.id.tv_forget_password, "field 'tvForgetPassword'", TextView.class);
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_phone_password, "field 'tvForgetPhonePassword' and method 'onViewClicked'");
    target.tvForgetPhonePassword = Utils.castView(view, R.id.tv_forget_phone_password, "field 'tvForgetPhonePassword'", TextView.class);
    forgetPhonePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_username, "field 'tvForgetUsername' and method 'onViewClicked'");
    target.tvForgetUsername = Utils.castView(view, R.id.tv_forget_username, "field 'tvForgetUsername'", TextView.class);
    forgetUsernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_sel_mobile_no, "field 'idSelMobileNo' and method 'changeLoginType'");
    target.idSelMobileNo = Utils.castView(view, R.id.id_sel_mobile_no, "field 'idSelMobileNo'", TextView.class);
    selMobileNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeLoginType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_sel_mobile_no_line, "field 'idSelMobileNoLine' and method 'changeLoginType'");
    // Stored without a cast because the target field is a plain View.
    target.idSelMobileNoLine = view;
    selMobileNoLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeLoginType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_sel_username, "field 'idSelUsername' and method 'changeLoginType'");
    target.idSelUsername = Utils.castView(view, R.id.id_sel_username, "field 'idSelUsername'", TextView.class);
    selUsernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeLoginType(p0);
      }
    });
    // Bound from R.id.tv_title, not from an id named after the field.
    target.tvTitleBill = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitleBill'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_sel_username_line, "field 'idSelUsernameLine' and method 'changeLoginType'");
    target.idSelUsernameLine = view;
    selUsernameLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeLoginType(p0);
      }
    });
    target.lyUsernameInput =
        Utils.findRequiredViewAsType(source, R.id.ly_username_input, "field 'lyUsernameInput'", LinearLayout.class);
    target.lyMobileInput =
        Utils.findRequiredViewAsType(source, R.id.ly_mobile_input, "field 'lyMobileInput'", LinearLayout.class);
    target.etwdAccountUsername = Utils.findRequiredViewAsType(source, R.id.etwd_account_username, "field 'etwdAccountUsername'", EditTextWithDel.class);
    target.etwdAccount = Utils.findRequiredViewAsType(source, R.id.etwd_account, "field 'etwdAccount'", EditTextWithDel.class);
    target.menuRy = Utils.findRequiredViewAsType(source, R.id.ry_menu, "field 'menuRy'", RecyclerView.class);
    target.cetVerifyCode =
        Utils.findRequiredViewAsType(source, R.id.cet_verify_code, "field 'cetVerifyCode'", EditTextWithDel.class);
    target.ivVerifyCode = Utils.findRequiredViewAsType(source, R.id.iv_verify_code, "field 'ivVerifyCode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_refresh_code, "field 'ivRefreshCode' and method 'onViewClicked'");
    target.ivRefreshCode = Utils.castView(view, R.id.iv_refresh_code, "field 'ivRefreshCode'", ImageView.class);
    refreshCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as a TextView from R.id.tv_password_account_username and clickable through
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_password_account_username, "field 'etwdPwdAccountUsername' and method 'onViewClicked'");
    target.etwdPwdAccountUsername = Utils.castView(view, R.id.tv_password_account_username, "field 'etwdPwdAccountUsername'", TextView.class);
    passwordAccountUsernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_password_phone, "field 'etwdPwdPhone' and method 'onViewClicked'");
    target.etwdPwdPhone = Utils.castView(view, R.id.tv_password_phone, "field 'etwdPwdPhone'", TextView.class);
    passwordPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_eyes_see_user_name_pwd, "field 'ivEyesSeeUserNamePwd' and method 'onViewClicked'");
    target.ivEyesSeeUserNamePwd = Utils.castView(view, R.id.iv_eyes_see_user_name_pwd, "field 'ivEyesSeeUserNamePwd'", ImageView.class);
    eyesSeeUserNamePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_eyes_see_phone_pwd, "field 'ivEyesSeePhonePwd' and method 'onViewClicked'");
    target.ivEyesSeePhonePwd = Utils.castView(view, R.id.iv_eyes_see_phone_pwd, "field 'ivEyesSeePhonePwd'", ImageView.class);
    eyesSeePhonePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rl_main_view has no target field; it is kept only here so that unbind can remove its
    // listener. Taps on the container that no child handles go to changeLoginType.
    view = Utils.findRequiredView(source, R.id.rl_main_view, "method 'changeLoginType'");
    mainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeLoginType(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied, checked and then cleared, so a second unbind finds null and throws instead
    // of touching the activity again.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every target field set in the constructor is nulled here, including the two plain View
    // lines.
    target.mDrawerLayout = null;
    target.tvLogin = null;
    target.ivLoginMenu = null;
    target.tvSettingLang = null;
    target.tvRegister = null;
    target.tvBillStart = null;
    target.idSelArrowCode = null;
    target.idTvCodeStr = null;
    target.tvForgetPassword = null;
    target.tvForgetPhonePassword = null;
    target.tvForgetUsername = null;
    target.idSelMobileNo = null;
    target.idSelMobileNoLine = null;
    target.idSelUsername = null;
    target.tvTitleBill = null;
    target.idSelUsernameLine = null;
    target.lyUsernameInput = null;
    target.lyMobileInput = null;
    target.etwdAccountUsername = null;
    target.etwdAccount = null;
    target.menuRy = null;
    target.cetVerifyCode = null;
    target.ivVerifyCode = null;
    target.ivRefreshCode = null;
    target.etwdPwdAccountUsername = null;
    target.etwdPwdPhone = null;
    target.ivEyesSeeUserNamePwd = null;
    target.ivEyesSeePhonePwd = null;

    // Removing each listener drops its reference to the activity, so a view that outlives the
    // activity no longer routes clicks to it.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    loginMenuView.setOnClickListener(null);
    loginMenuView = null;
    settingLangView.setOnClickListener(null);
    settingLangView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    billStartView.setOnClickListener(null);
    billStartView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    forgetPhonePasswordView.setOnClickListener(null);
    forgetPhonePasswordView = null;
    forgetUsernameView.setOnClickListener(null);
    forgetUsernameView = null;
    selMobileNoView.setOnClickListener(null);
    selMobileNoView = null;
    selMobileNoLineView.setOnClickListener(null);
    selMobileNoLineView = null;
    selUsernameView.setOnClickListener(null);
    selUsernameView = null;
    selUsernameLineView.setOnClickListener(null);
    selUsernameLineView = null;
    refreshCodeView.setOnClickListener(null);
    refreshCodeView = null;
    passwordAccountUsernameView.setOnClickListener(null);
    passwordAccountUsernameView = null;
    passwordPhoneView.setOnClickListener(null);
    passwordPhoneView = null;
    eyesSeeUserNamePwdView.setOnClickListener(null);
    eyesSeeUserNamePwdView = null;
    eyesSeePhonePwdView.setOnClickListener(null);
    eyesSeePhonePwdView = null;
    mainView.setOnClickListener(null);
    mainView = null;
  }
}
