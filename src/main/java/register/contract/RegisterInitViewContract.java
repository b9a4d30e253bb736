/*
 * View for starting registration; it adds nothing to BasePresenter2.
 */
package register.contract;

import cn.midelor.bocbill.model.base.BasePresenter2;

public interface RegisterInitViewContract extends BasePresenter2<RegisterInitPresenter> {
}
