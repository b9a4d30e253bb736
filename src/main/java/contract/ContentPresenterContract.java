package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Loads content texts by group and code.
 */
public interface ContentPresenterContract extends BasePresenter<ContentViewContract> {

    void loadContent(String groupCode, String contentCode, String language);

    void loadContentDetail(String groupCode, String contentCode, String language);

    void loadContentWithType(String groupCode, String contentCode, String language, String type);
}
