package bridge;

import app.callbacks.ContextDataCallback;
import app.callbacks.ContextDataHandler;
import app.callbacks.ContextDataRequester;

/**
 * 一次权限申请：设置回调后 start()
 * @param <T> 回调中的数据（权限列表）
 */
public interface ApiResult<T> {

    ApiResult<T> setRequestCode(int requestCode);

    /** 申请理由：有权限曾被拒绝时回调，由 PermissionAction 继续或取消 */
    ApiResult<T> onRationale(ContextDataRequester<T> rationale);

    /** 全部授予 */
    ApiResult<T> onGranted(ContextDataHandler<T> granted);

    /** 有权限被拒，回调被拒的权限 */
    ApiResult<T> onDenied(ContextDataCallback<T> denied);

    void start();
}
