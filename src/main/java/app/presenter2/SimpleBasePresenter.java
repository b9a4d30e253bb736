/*
 * Binds a SimpleBaseView to BasePresenter, so it offers only the inherited login and confirmation
 * calls; attachView also stores the view in view7.
 */
package app.presenter2;

import contract.SimpleBaseContract;
import contract.SimpleBaseView;

public class SimpleBasePresenter extends BasePresenter<SimpleBaseView> implements SimpleBaseContract {

    private SimpleBaseView view7;

    @Override
    public void attachView(SimpleBaseView view) {
        super.attachView(view);
        this.view7 = view;
    }

    @Override
    public void detachView() {
        super.detachView();
    }
}
