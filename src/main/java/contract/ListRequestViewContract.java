package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.BaseEntity;

/**
 * Result of the submission.
 */
public interface ListRequestViewContract extends BaseView<ListRequestPresenterContract> {

    void showSubmitSuccess(BaseEntity entity);

    void showSubmitError(String errorCode, String errorMsg);
}
