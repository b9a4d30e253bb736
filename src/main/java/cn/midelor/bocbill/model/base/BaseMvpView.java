package cn.midelor.bocbill.model.base;

/**
 * View side of an MVP pair.
 *
 * @param <P> the presenter type
 */
public interface BaseMvpView<P> extends BaseView<P> {
}
