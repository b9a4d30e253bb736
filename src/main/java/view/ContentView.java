package view;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.support.entity.ContentEntity;

public interface ContentView<V extends BasePresenter> extends BasePresenter2<V> {

    void showDialog(String code, String tip);

    /**
     * 记录详情内容更新
     * @param contentEntity ContentEntity
     */
    void showContent(ContentEntity contentEntity);
}
