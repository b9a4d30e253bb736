/*
 * Receives request outcomes, and each call carries the command value of the ApiBuilder that made
 * the request.
 */
package app.frp.handler;

public interface ApiCallback {
    void onSuccess(int command, Object data);

    void onFailure(int command, String errorCode, String msg);
}
