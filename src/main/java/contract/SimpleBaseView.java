package contract;

import cn.midelor.bocbill.model.base.BasePresenter2;

/**
 * View of {@link SimpleBaseContract}.
 */
public interface SimpleBaseView extends BasePresenter2<SimpleBaseContract> {
}
