/*
 * Declares callbacks for a result, an error, retry, completion and cancel.
 */
package app.idv.callback;

public interface StatusCallback {

	void onResult(Object object);

	void onError(String code, String msg);

	void onComplete();

	void onRetry(String code, String msg);

	void onCancel();
}
