package refund.contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.model.refund.module.RefundEntity;
import cn.midelor.bocbill.support.entity.QueryCurrRefundAmtEntity;

/**
 * Results of the refund amount query and the refund.
 */
public interface RefundView extends BaseView<RefundPresenter> {

    void showRefundAmount(QueryCurrRefundAmtEntity entity);

    void showQueryError(String code, String msg);

    void showSubmitSuccess(RefundEntity entity);

    void showSubmitError(String code, String msg);
}
