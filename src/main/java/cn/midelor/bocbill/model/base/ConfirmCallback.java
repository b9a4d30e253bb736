package cn.midelor.bocbill.model.base;

/**
 * Called when the user confirms a dialog.
 */
public interface ConfirmCallback {

    void onConfirm();
}
