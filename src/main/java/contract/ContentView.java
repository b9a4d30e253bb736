package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.ContentEntity;

/**
 * Results of the content requests of {@link ContentContract}.
 */
public interface ContentView extends BaseView<ContentContract> {

    void onSubmitSuccess(ContentEntity entity);

    void onSubmitError(String error, String message);

    void onFetchSuccess(ContentEntity entity);

    void onFetchError(String error, String message);

    void onUpdateSuccess(ContentEntity entity);

    void onUpdateError(String error, String message);

    void showContentByKey(ContentEntity entity);

    void showContentByKeyError(String errorCode, String errorMsg);

    void showContentWithType(ContentEntity entity);

    void showContentWithTypeError(String errorCode, String errorMsg);

    void showContent(ContentEntity entity);

    void showContentError(String errorCode, String errorMsg);
}
