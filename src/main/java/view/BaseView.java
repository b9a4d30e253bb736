package view;

/**
 * A view that can show a progress indicator while a request runs.
 */
public interface BaseView {

    void showProgress(boolean isShow);

    /**
     * Forwards to a view that may be absent.
     */
    class ProgressViewWrapper implements BaseView {
        private final BaseView view;

        public ProgressViewWrapper(BaseView view) {
            this.view = view;
        }

        @Override
        public void showProgress(boolean isShow) {
            if (view != null) {
                view.showProgress(isShow);
            }
        }
    }
}
