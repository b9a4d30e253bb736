package cn.midelor.bocbill.model.base;

import android.os.Bundle;

import androidx.annotation.LayoutRes;

import butterknife.ButterKnife;

import cn.midelor.bocbill.model.base.activity.BaseViewCompatActivity;

/**
 * Base of the MVP screens. On create it sets the screen's layout (under the toolbar of
 * {@link BaseViewCompatActivity}), binds the views, takes the presenter from {@link #getPresenter()},
 * attaches this screen to it when it is a {@link BasePresenter}, then calls {@link #initPage(Bundle)}.
 * The presenter is detached on destroy.
 *
 * <p>A screen gives its layout with {@link #getLayoutId()} or {@link #getLayoutResId()} and sets itself up in
 * {@link #initPage(Bundle)} or {@link #initContent(Bundle)}.
 *
 * @param <P> the presenter type
 */
public abstract class BaseCompatActivity<P> extends BaseViewCompatActivity implements PresenterProvider<P> {

    protected P presenter;
    protected P mPresenter;

    /**
     * Creates the presenter of this screen (may be null).
     */
    @Override
    public abstract P getPresenter();

    @LayoutRes
    protected int getLayoutId() {
        return getLayoutResId();
    }

    @LayoutRes
    protected int getLayoutResId() {
        return 0;
    }

    protected void initPage(Bundle savedInstanceState) {
        initContent(savedInstanceState);
    }

    protected void initContent(Bundle savedInstanceState) {
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            throw new IllegalStateException(getClass().getName() + " gives no layout");
        }
        setContentView(layoutId);
        ButterKnife.bind(this);
        presenter = getPresenter();
        mPresenter = presenter;
        if (presenter instanceof BasePresenter) {
            ((BasePresenter) presenter).attachView(this);
        }
        initPage(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (presenter instanceof BasePresenter) {
            ((BasePresenter) presenter).detachView();
        }
        super.onDestroy();
    }
}
