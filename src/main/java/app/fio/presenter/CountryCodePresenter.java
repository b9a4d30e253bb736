/*
 * Loads the country code list for an attached CountryCodeView and hands back either the list or
 * the error, with progress shown while the request runs. The request is sent only while a view is
 * attached; with none, loadCountryCodes does nothing at all.
 */
package app.fio.presenter;

import cn.midelor.bocbill.support.entity.CountryCodeListEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import app.request2.CountryCodeRequest;

import contract.CountryCodeContract;
import contract.CountryCodeView;

public class CountryCodePresenter implements CountryCodeContract {

    private CountryCodeView view;

    @Override
    public void loadCountryCodes() {
        // The whole request sits inside this check, so a call before attachView sends nothing and
        // no callback fires.
        if (view != null) {
            view.showProgress(true);

            final RequestCallback<CountryCodeListEntity> callback = new RequestCallback<CountryCodeListEntity>() {

                @Override
                public void onSuccess(CountryCodeListEntity countryCodeListEntity) {
                    // Checked again because the view may be detached between sending and the
                    // response.
                    if (view != null) {
                        view.showProgress(false);
                        view.onCountryCodeSuccess(countryCodeListEntity);
                    }
                }

                @Override
                public void onFailure(String error, String message) {
                    if (view != null) {
                        view.showProgress(false);
                        view.onCountryCodeError(error, message);
                    }
                }
            };

            // Takes no arguments besides the callback; the list comes back whole as a
            // CountryCodeListEntity.
            CountryCodeRequest api = new CountryCodeRequest(callback);
            api.execute();
        }
    }

    @Override
    public void attachView(CountryCodeView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }
}
