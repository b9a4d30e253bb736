package cn.midelor.bocbill.model.account.view;

/**
 * Answers of the security questions changed: all filled in, or input rejected.
 */
public interface LimitView {

    void onLimitSaved();

    void onLimitFailed();
}
