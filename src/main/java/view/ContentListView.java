package view;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.support.entity.ContentEntity;

public interface ContentListView<V extends BasePresenter> extends BasePresenter2<V> {

    void showPrompt(String code, String message);

    /**
     * 记录详情内容更新
     * @param contentEntity ContentEntity
     */
    void showDetail(ContentEntity contentEntity);
}
