/*
 * Presenter contract: attach an OtpView, restore from a saved Bundle, detach it.
 */
package cn.midelor.bocbill.support.otp;

import android.os.Bundle;

public interface OtpPresenter {
    void attachView(OtpView view);
    
    void restoreState(Bundle savedInstanceState);
    
    void detachView(OtpView view);
}
