package presenter;

/**
 * The biometric (FIO) presenter of {@code FIOFragment}: the requests of {@link app.fio.presenter.FioPresenter}
 * under the names of {@link contract.FioPresenter}.
 */
public class FioPresenterImpl extends app.fio.presenter.FioPresenter implements contract.FioPresenter {
}
