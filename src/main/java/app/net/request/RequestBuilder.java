package app.net.request;

import app.bridge.BridgeCallback;
import app.net.HttpClientManager;
import app.network2.JsonRequest;

/**
 * Builds a JSON POST of the IDV server (getParams, getSeqNum, checkID, captureIDImage, log, event) over
 * {@link JsonRequest}; made by {@link HttpClientManager#newRequestBuilder()}.
 */
public class RequestBuilder {

    private String url;
    private String json;
    private String method;
    private JsonRequest request;

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder json(String json) {
        this.json = json;
        return this;
    }

    /** name of the server method, used for the error codes of a failed call */
    public RequestBuilder method(String method) {
        this.method = method;
        return this;
    }

    public RequestBuilder build() {
        if (HttpClientManager.getInstance().getClient() != null) {
            request = new JsonRequest().setUrl(url).setBody(json == null ? "" : json).setApiName(method).build();
        }
        return this;
    }

    /** sends the request; without the server certificates (HttpClientManager.setCertificates) nothing is sent */
    public void enqueue(BridgeCallback callback) {
        if (request == null || HttpClientManager.getInstance().getCertificates() == null) {
            if (callback != null) {
                callback.onError("DJ019", "Request Cert Fail：no server certificate");
            }
            return;
        }
        request.enqueue2(callback);
    }
}
