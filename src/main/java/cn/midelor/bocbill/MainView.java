package cn.midelor.bocbill;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.model.menu.MenuListEntity;
import cn.midelor.bocbill.model.receipt.module.StaticQrCodeEntity;
import cn.midelor.bocbill.model.usermanger.module.CashierBindStatusEntity;
import cn.midelor.bocbill.support.entity.NewErrorCodeEntity;
import cn.midelor.bocbill.support.entity.NormalLoginSucEntity;

/**
 * Each MainPresenter request has a success and a failure method here. The presenter hides progress
 * before calling them, except for the error-code pair, which never touches progress.
 */
public interface MainView extends BaseView<MainPresenter> {

    /**
     * 正常登录成功返回
     *
     * @param resEntity res
     */
    void onNormalLoginSuccess(NormalLoginSucEntity resEntity);

    void onNormalLoginFailed(String errorCode, String errorMsg);


    /**
     * 固定二维码返回
     *
     * @param resEntity resEntity
     */
    void onStaticQrCodeLoaded(StaticQrCodeEntity resEntity);

    void onStaticQrCodeFailed(String error, String msg);

    /**
     * 切换收银员至管理员成功返回
     *
     * @param resEntity resEntity
     */
    void onCashierToAdminSuccess(NormalLoginSucEntity resEntity);

    /**
     * userName and type are the values the caller passed to switchCashierToAdmin.
     */
    void onSwitchCashierToAdminFailed(String errorCode, String errorMsg, String userName, String type);

    /**
     * 请求menu成功
     *
     * @param taskEntity taskEntity
     */
    void onMenuListLoaded(MenuListEntity taskEntity);

    void onMenuListFailed(String errorCode, String errorMsg);


    /**
     * 管理员登录成功
     *
     * @param resEntity resEntity
     */
    void onAdminLoginSuccess(NormalLoginSucEntity resEntity);

    void onAdminLoginFailed(String errorCode, String errorMsg);


    /**
     * Success result of requestErrorCodes.
     */
    void onErrorCodesLoaded(NewErrorCodeEntity entity);

    /**
     * 请求错误码信息失败
     *
     * @param errorCode errorCode
     * @param errorMsg  errorMsg
     */
    void onErrorCodesFailed(String errorCode, String errorMsg);

    /**
     * 获取当前收银员绑定状态
     *
     * @param cashierBindStatusSucceedEntity 绑定状态
     */
    void onCashierBindStatusLoaded(CashierBindStatusEntity cashierBindStatusSucceedEntity);

    /**
     * 获取当前收银员绑定状态失败
     *
     * @param errorCode errorCode
     * @param errorMsg  errorMsg
     */
    void onCashierBindStatusFailed(String errorCode, String errorMsg);

}
