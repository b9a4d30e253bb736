/*
 * Calls a presenter makes on its view: show or hide loading, supply a Context, and show an error
 * dialog with a ConfirmCallback.
 */
package cn.midelor.bocbill.support.otp;

import android.content.Context;

import cn.midelor.bocbill.model.base.ConfirmCallback;

import view.BaseView;

public interface OtpView extends BaseView {

    void showLoading();

    void hideLoading();

    Context getContext();

    /*显示错误信息弹窗*/
    void showErrorDialog(String msg, ConfirmCallback confirmCallback);

}
