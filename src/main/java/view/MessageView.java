package view;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BasePresenter2;

/**
 * 页面的文本提示内容的接口
 */
public interface MessageView<V extends BasePresenter2> extends BasePresenter<V> {
    /**
     * 消息对话框
     * @param code    标题code
     * @param message 文本内容
     */
    void showMessage(String code, String message);
}
