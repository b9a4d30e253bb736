/*
 * Callback that receives integer progress values, raw data chunks and integer error codes.
 */
package callbacks;

public interface ProgressListener {
	void onProgress(int progress);
	void onData(byte[] data);
	void onError(int code);
}
