package cn.midelor.bocbill;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Actions of the main screen. None returns a value; results arrive through the paired MainView
 * callbacks, and the view is set through attachView and detachView from BasePresenter.
 */
public interface MainPresenter extends BasePresenter<MainView> {
    /**
     * 正常登录
     */
    void doNormalLogin();

    /**
     * 固定二维码
     *
     * @param orderId orderNo
     */
    void requestStaticQrCode(String orderId);

    /**
     * 切换收银员至管理员
     *
     * @param username username
     * @param type     type
     */
    void switchCashierToAdmin(String username, String type, boolean isRememberUserName);

    /**
     * 登出
     */
    void logout();

    /**
     * 请求菜单列表
     */
    void requestMenuList();

    /**
     * 上传log日志
     *
     * @param log 日志
     */
    void uploadLog(String log);

    /**
     * 管理员登录
     *
     * @param isRememberUserName 是否记住用户名
     */
    void requestAdminLogin(boolean isRememberUserName);

    /**
     * 请求联网错误码
     */
    void requestErrorCodes();

    /**
     * 通过deviceId获取当前的收银员是否已经绑定-及对应的绑定用户信息
     *
     * @param deviceId 唯一标识
     */
    void requestCashierBindStatus(String deviceId);
}
