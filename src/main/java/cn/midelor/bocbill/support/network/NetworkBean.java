/*
 * Pairs an OkHttp Response with a success flag, both public and set once by the constructor.
 */
package cn.midelor.bocbill.support.network;

import cn.midelor.bocbill.support.entity.BaseEntity;

import okhttp3.Response;

public class NetworkBean extends BaseEntity {
    public boolean success;
    public Response response;

    public NetworkBean(boolean success, Response response) {
        this.success = success;
        this.response = response;
    }
}
