/*
 * A generic contract bound to a counterpart type V that shows a content entity, or a message
 * together with an action string.
 */
package ui.mvp.view;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.support.entity.ContentEntity;

public interface ContentView<V extends BasePresenter> extends BasePresenter2<V> {

    void showContent(ContentEntity entity);
    void showMessage(String message, String action);
}
