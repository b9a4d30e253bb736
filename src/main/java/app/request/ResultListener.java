/*
 * Gets a request's command with either its response or an error code and message.
 */
package app.request;

public interface ResultListener {

    void onSuccess(int command,Object responseData);

    void onFailure(int command,String errorCode, String errorMessage);



}
