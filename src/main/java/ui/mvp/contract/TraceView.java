/*
 * Declares the counterpart of TraceEntityView, which shows a trace message.
 */
package ui.mvp.contract;

import cn.midelor.bocbill.model.base.BasePresenter;

public interface TraceView extends BasePresenter<TraceEntityView> {
    void showTraceMessage(String message);
}
