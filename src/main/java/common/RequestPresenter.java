package common;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Submits a card.
 */
public interface RequestPresenter<V> extends BasePresenter<V> {

    void submitCard(String cardNumber, String cardHolder, String expireDate, String mobile);
}
