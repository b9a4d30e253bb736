package cn.midelor.bocbill.support.dialog;

/**
 * Told when the user cancels a cancelable progress dialog.
 */
public interface Cancelable {

    void cancel();
}
