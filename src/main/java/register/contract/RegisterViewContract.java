/*
 * Content view for registration, paired with RegisterPresenterContract; it adds no methods.
 */
package register.contract;

import ui.mvp.view.ContentView;

public interface RegisterViewContract extends ContentView<RegisterPresenterContract> {
}
