/*
 * Interface extending BasePresenter for receiving an activity result: the request code, the result
 * code and the returned Intent.
 */
package app.fio.view;

import android.content.Intent;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BasePresenter2;

public interface FioActivityResultView<V extends BasePresenter2> extends BasePresenter<V> {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
