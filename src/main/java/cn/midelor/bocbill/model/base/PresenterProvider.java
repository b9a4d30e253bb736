package cn.midelor.bocbill.model.base;

/**
 * Something that creates the presenter of a screen.
 *
 * @param <P> the presenter type
 */
public interface PresenterProvider<P> {

    P getPresenter();
}
