package cn.midelor.bocbill.model.base;

/**
 * Presenter side of an MVP pair: binds to and releases its view.
 *
 * @param <V> the view type
 */
public interface BasePresenter<V> {

    void attachView(V view);

    void detachView();
}
