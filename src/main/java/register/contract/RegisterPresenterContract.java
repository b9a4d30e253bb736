package register.contract;

import ui.mvp.view.MessageView;

public interface RegisterPresenterContract extends MessageView<RegisterViewContract> {
}
