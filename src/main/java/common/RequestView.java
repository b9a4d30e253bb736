package common;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.ContentEntity;

/**
 * Result of the card submission.
 */
public interface RequestView<P> extends BaseView<P> {

    void onCardSubmitted(ContentEntity response);

    void showCardSubmitError(String code, String message);
}
