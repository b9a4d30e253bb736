package common;

/**
 * Progress handling shared by the record screens.
 */
public interface CommonView {

    void showProgress(boolean isShow);

    /**
     * Closes the progress dialog.
     */
    default void dismissDialog() {
        showProgress(false);
    }
}
