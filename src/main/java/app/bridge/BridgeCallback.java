/*
 * Callback contract for bridge calls: a result or an error, plus event, close and completion
 * notifications.
 */
package app.bridge;

/**
 * 数据桥接回调接口
 */
public interface BridgeCallback {
    void onResult(Object data);// 成功回调
    void onError(String code, String message);// 错误回调
    void onClose();
    void onEvent(String event, String data);
    void onComplete();
}
