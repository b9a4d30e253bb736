/*
 * Interface extending BasePresenter2 with two methods, each taking a request code, a result code
 * and Intent data.
 */
package app.fio.view;

import android.content.Intent;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BasePresenter2;

public interface FioIntentResultView<V extends BasePresenter> extends BasePresenter2<V> {

    void onIntentResult(int requestCode, int resultCode, Intent data);

    void onIntentReturned(int requestCode, int resultCode, Intent data);
}
