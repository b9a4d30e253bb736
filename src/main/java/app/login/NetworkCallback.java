/*
 * Declares a start hook and a hook that takes and returns a NetworkBean.
 */
package app.login;

import cn.midelor.bocbill.support.network.NetworkBean;

public interface NetworkCallback {

    void onStart();

    NetworkBean handleResponse(NetworkBean networkBean);

}
