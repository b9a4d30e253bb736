/*
 * Fetches details for an identity-verification failure code and hands them to the attached
 * RegisterViewContract: showContent on success, showMessage with the server code and message on
 * failure. attachView and detachView set and clear the single view reference. Both callbacks check
 * it when the result arrives, so a reply after detach is ignored.
 */
package register.presenter;

import registration.CheckIdvRequest;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import register.contract.RegisterPresenterContract;
import register.contract.RegisterViewContract;

public class ContentPresenter
        implements RegisterPresenterContract {
    private RegisterViewContract view;

    /**
     * 调接口显示异常详情
     *
     * @param failedCode 错误码
     */
    @Override
    public void checkIdvResult(String failedCode) {
        // The request is sent even with no view attached; only the display of its result depends
        // on the view.
        CheckIdvRequest request = new CheckIdvRequest(failedCode, new RequestCallback<ContentEntity>() {
            @Override
            public void onFailure(String code, String message) {
                if (view != null) {
                    view.showMessage(code, message);
                }
            }

            @Override
            public void onSuccess(ContentEntity response) {
                if (view != null) {
                    view.showContent(response);
                }
            }
        });
        request.execute();

    }

    /**
     * 绑定出错页面
     */
    @Override
    public void attachView(RegisterViewContract view) {
        this.view = view;
    }

    /**
     * 解绑出错接口页面
     */
    @Override
    public void detachView() {
        view = null;
    }
}
