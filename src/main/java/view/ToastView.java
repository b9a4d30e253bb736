package view;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BasePresenter2;

/**
 * 提示内容的接口
 */
public interface ToastView<V extends BasePresenter2> extends BasePresenter<V> {
    /**
     * 提示内容对话框
     * @param msg 文本内容
     */
    void showToast(String msg);
}
