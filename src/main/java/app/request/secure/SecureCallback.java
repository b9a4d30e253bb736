/*
 * Callback contract for secure requests: deliver a failure or a result, verify a signature over
 * data, and report whether signing and encryption apply.
 */
package app.request.secure;

/**
 * 安全接口能力回调
 */
public interface SecureCallback<T> {

    void onFail(String errorCode, String errorMsg);

    void onResult(Object result);

    boolean verifySign(String data, String sign);

    boolean isSignRequired();

    boolean isEncrypted();
}
