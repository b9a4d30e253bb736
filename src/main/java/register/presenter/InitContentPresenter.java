/*
 * Loads the registration terms page data: loadRegisterInitItem fetches the init item and
 * loadContentByKey fetches one piece of content for a given key. Both refuse to start without an
 * attached TermsView, show progress before sending, and hide it on either outcome before
 * reporting. The view is the only state and is re-checked in each callback, so results arriving
 * after detachView are discarded.
 */
package register.presenter;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.entity.RegisterInitItemEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.network.api.protocol.register.ApplyParamCheckProtocol;
import cn.midelor.bocbill.support.network.api.protocol.register.GetRegItemProtocol;

import register.contract.TermsPresenter;
import register.contract.TermsView;

public class InitContentPresenter
        implements TermsPresenter {
    private TermsView view;

    /**
     * 初始化
     */
    @Override
    public void loadRegisterInitItem() {
        if (view == null) return;

        view.showProgress(true);
        // Success delivers the entity to onRegisterInitItemLoaded. Failure goes to showError,
        // which is separate from the showContentError used by loadContentByKey.
        GetRegItemProtocol request = new GetRegItemProtocol(new RequestCallback<RegisterInitItemEntity>() {
            @Override
            public void onFailure(String code, String message) {
                if (view == null) return;

                view.showProgress(false);
                view.showError(code, message);
            }

            @Override
            public void onSuccess(RegisterInitItemEntity response) {
                if (view == null) return;

                view.showProgress(false);
                view.onRegisterInitItemLoaded(response);
            }
        });

        request.execute();
    }

    /**
     * 条款页面
     */
    @Override
    public void attachView(TermsView view) {
        this.view = view;
    }

    /**
     * 解绑条款页
     */
    @Override
    public void detachView() {
        view = null;
    }

    /**
     * 根据键加载内容
     */
    @Override
    public void loadContentByKey(final String termsKey) {
        if (view == null) return;

        view.showProgress(true);
        // The callback captures termsKey and passes it back with the content, so the view learns
        // which key each reply answers.
        ApplyParamCheckProtocol request = new ApplyParamCheckProtocol(termsKey, new RequestCallback<ContentEntity>() {
            @Override
            public void onFailure(String code, String message) {
                if (view == null) return;

                view.showProgress(false);
                view.showContentError(code, message);
            }

            @Override
            public void onSuccess(ContentEntity response) {
                if (view == null) return;

                view.showProgress(false);
                view.showContent(response, termsKey);
            }
        });

        request.execute();
    }
}
