package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Presenter with no own requests.
 */
public interface SimpleBaseContract extends BasePresenter<SimpleBaseView> {
}
