package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.ContentEntity;

/**
 * Results of the content queries.
 */
public interface ContentViewContract extends BaseView<ContentPresenterContract> {

    void showContent(ContentEntity entity);

    void showContentError(String errorCode, String errorMsg);

    void showContentDetail(ContentEntity entity);

    void showContentDetailError(String errorCode, String errorMsg);

    void showContentWithType(ContentEntity entity);

    void showContentWithTypeError(String errorCode, String errorMsg);
}
