package cn.midelor.bocbill.model.register.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.EditTextWithDel;
import cn.midelor.bocbill.support.widget.MerchantAccountView;

public class RegisterBrAccountActivity_ViewBinding implements Unbinder {
  private RegisterBrAccountActivity target;

  private View viewTvConfirm;

  private View viewTvCodeStr;

  private View viewIvSelArrowCode;

  private View viewIvRefreshCode;

  @UiThread
  public RegisterBrAccountActivity_ViewBinding(final RegisterBrAccountActivity target,
      View source) {
    this.target = target;

    View view;
    target.edHkId = Utils.findRequiredViewAsType(source, R.id.ed_hk_id, "field 'edHkId'", EditTextWithDel.class);
    target.edBrAccount = Utils.findRequiredViewAsType(source, R.id.ed_br_account, "field 'edBrAccount'", MerchantAccountView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    viewTvConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_code_str, "field 'tvCodeStr' and method 'onViewClicked'");
    target.tvCodeStr = Utils.castView(view, R.id.tv_code_str, "field 'tvCodeStr'", TextView.class);
    viewTvCodeStr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sel_arrow_code, "field 'ivSelArrowCode' and method 'onViewClicked'");
    target.ivSelArrowCode = Utils.castView(view, R.id.iv_sel_arrow_code, "field 'ivSelArrowCode'", ImageView.class);
    viewIvSelArrowCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.edBrMobile = Utils.findRequiredViewAsType(source, R.id.ed_br_mobile, "field 'edBrMobile'", EditTextWithDel.class);
    target.cetVerifyCode = Utils.findRequiredViewAsType(source, R.id.cet_verify_code, "field 'cetVerifyCode'", EditTextWithDel.class);
    target.ivVerifyCode = Utils.findRequiredViewAsType(source, R.id.iv_verify_code, "field 'ivVerifyCode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_refresh_code, "field 'ivRefreshCode' and method 'onViewClicked'");
    target.ivRefreshCode = Utils.castView(view, R.id.iv_refresh_code, "field 'ivRefreshCode'", ImageView.class);
    viewIvRefreshCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterBrAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edHkId = null;
    target.edBrAccount = null;
    target.tvConfirm = null;
    target.tvCodeStr = null;
    target.ivSelArrowCode = null;
    target.edBrMobile = null;
    target.cetVerifyCode = null;
    target.ivVerifyCode = null;
    target.ivRefreshCode = null;

    viewTvConfirm.setOnClickListener(null);
    viewTvConfirm = null;
    viewTvCodeStr.setOnClickListener(null);
    viewTvCodeStr = null;
    viewIvSelArrowCode.setOnClickListener(null);
    viewIvSelArrowCode = null;
    viewIvRefreshCode.setOnClickListener(null);
    viewIvRefreshCode = null;
  }
}
