package bridge;

import android.app.Activity;
import android.content.Context;

/**
 * 权限检查服务：查询权限状态，提供申请权限所用的当前 Activity
 */
public interface ActivityResultCallback {

    /** 权限是否已授予 */
    boolean isGranted(String permission);

    /** Application 上下文 */
    Context getContext();

    /** 当前在前台（最上层）的 Activity，没有时为 null */
    Activity getTopActivity();
}
