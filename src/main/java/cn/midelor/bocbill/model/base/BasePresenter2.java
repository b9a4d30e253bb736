package cn.midelor.bocbill.model.base;

/**
 * View side of an MVP pair (the name is historical: contracts extend it for their views).
 *
 * @param <P> the presenter type
 */
public interface BasePresenter2<P> extends BaseView<P> {
}
