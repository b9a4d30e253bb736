package mvp;

/**
 * View side of an MVP pair.
 *
 * @param <P> the presenter type
 */
public interface BaseView<P> {

    /**
     * Shows or hides the progress dialog.
     */
    void showProgress(boolean isShow);
}
