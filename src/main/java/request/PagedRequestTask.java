package request;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.callbacks.ContextDataCallback;
import app.callbacks.ContextDataHandler;
import app.callbacks.ContextDataRequester;
import app.callbacks.PermissionResultCallback;

import bridge.ActivityResultCallback;
import bridge.ApiResult;

import cn.dalrenix.android.permission.impl.fragment.SupportV4PermissionHandler;

import common.util.AppExecutors;
import common.util.Logger2;

import permission.PermissionAction;

import permission2.PermissionFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一次运行时权限申请：检查 -> （申请理由） -> 通过无界面 Fragment 申请 -> 授予/被拒回调（主线程）
 */
public class PagedRequestTask implements ApiResult<List<String>>, PermissionAction, PermissionResultCallback {

    private static final String TAG = "PagedRequestTask";
    private static final String FRAGMENT_TAG = "permission_request_fragment";
    private static final int DEFAULT_REQUEST_CODE = 0x5EED;

    private final AppExecutors executors;
    private final ActivityResultCallback checker;
    private final String[] permissions;

    private int requestCode = DEFAULT_REQUEST_CODE;
    private ContextDataRequester<List<String>> rationale;
    private ContextDataHandler<List<String>> granted;
    private ContextDataCallback<List<String>> denied;

    private Activity activity;
    private SupportV4PermissionHandler supportHandler;
    private PermissionFragment frameworkHost;

    public PagedRequestTask(AppExecutors executors, ActivityResultCallback checker, String[] permissions) {
        this.executors = executors;
        this.checker = checker;
        this.permissions = permissions != null ? permissions : new String[0];
    }

    @Override
    public ApiResult<List<String>> setRequestCode(int requestCode) {
        // 请求码只能用低16位（FragmentActivity 的限制）
        this.requestCode = requestCode & 0xFFFF;
        return this;
    }

    @Override
    public ApiResult<List<String>> onRationale(ContextDataRequester<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    @Override
    public ApiResult<List<String>> onGranted(ContextDataHandler<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    @Override
    public ApiResult<List<String>> onDenied(ContextDataCallback<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    @Override
    public void start() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            startOnMain();
        } else {
            executors.post(new Runnable() {
                @Override
                public void run() {
                    startOnMain();
                }
            });
        }
    }

    private void startOnMain() {
        List<String> deniedList = getDeniedPermissions();
        Logger2.log(TAG, "request " + Arrays.toString(permissions) + ", not granted " + deniedList);
        if (deniedList.isEmpty()) {
            dispatchGranted();
            return;
        }
        activity = checker.getTopActivity();
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !attachHost(activity)) {
            // 没有可申请的界面（或系统不支持运行时申请）：按被拒处理
            dispatchDenied(deniedList);
            return;
        }
        List<String> rationaleList = new ArrayList<>();
        for (String permission : deniedList) {
            if (shouldShowRationale(permission)) {
                rationaleList.add(permission);
            }
        }
        if (!rationaleList.isEmpty() && rationale != null) {
            rationale.request(activity, rationaleList, this);
        } else {
            execute();
        }
    }

    /** 用户同意后继续申请 */
    @Override
    public void execute() {
        List<String> deniedList = getDeniedPermissions();
        if (deniedList.isEmpty()) {
            detachHost();
            dispatchGranted();
            return;
        }
        String[] request = deniedList.toArray(new String[0]);
        if (supportHandler != null) {
            supportHandler.requestPermissions(request, requestCode);
        } else if (frameworkHost != null) {
            frameworkHost.requestPermissions(request, requestCode);
        } else {
            dispatchDenied(deniedList);
        }
    }

    /** 用户拒绝继续申请 */
    @Override
    public void cancel() {
        detachHost();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] stringPermissions, @NonNull int[] result) {
        if (requestCode != this.requestCode) {
            return;
        }
        detachHost();
        // 以系统的实际状态为准
        finish();
    }

    private void finish() {
        List<String> deniedList = getDeniedPermissions();
        if (deniedList.isEmpty()) {
            dispatchGranted();
        } else {
            dispatchDenied(deniedList);
        }
    }

    private List<String> getDeniedPermissions() {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (!checker.isGranted(permission)) {
                list.add(permission);
            }
        }
        return list;
    }

    private boolean shouldShowRationale(String permission) {
        if (supportHandler != null) {
            return supportHandler.shouldShowRationale(permission);
        }
        return frameworkHost != null && frameworkHost.shouldShowPermissionRationale(permission);
    }

    /** 把无界面 Fragment 加到当前 Activity 上 */
    private boolean attachHost(Activity activity) {
        try {
            if (activity instanceof FragmentActivity) {
                FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                androidx.fragment.app.Fragment existing = fm.findFragmentByTag(FRAGMENT_TAG);
                if (existing instanceof SupportV4PermissionHandler) {
                    supportHandler = (SupportV4PermissionHandler) existing;
                } else {
                    supportHandler = new SupportV4PermissionHandler();
                    fm.beginTransaction().add(supportHandler, FRAGMENT_TAG).commitNowAllowingStateLoss();
                }
                supportHandler.setPermissionListener(this);
            } else {
                android.app.FragmentManager fm = activity.getFragmentManager();
                android.app.Fragment existing = fm.findFragmentByTag(FRAGMENT_TAG);
                if (existing instanceof PermissionFragment) {
                    frameworkHost = (PermissionFragment) existing;
                } else {
                    frameworkHost = new PermissionFragment();
                    fm.beginTransaction().add(frameworkHost, FRAGMENT_TAG).commitAllowingStateLoss();
                    fm.executePendingTransactions();
                }
                frameworkHost.setCallback(this);
            }
            return true;
        } catch (IllegalStateException e) {
            Logger2.log(TAG, "cannot attach the permission fragment: " + e.getMessage());
            supportHandler = null;
            frameworkHost = null;
            return false;
        }
    }

    private void detachHost() {
        try {
            if (supportHandler != null) {
                supportHandler.setPermissionListener(null);
                if (supportHandler.getFragmentManager() != null) {
                    supportHandler.getFragmentManager().beginTransaction().remove(supportHandler).commitAllowingStateLoss();
                }
            }
            if (frameworkHost != null) {
                frameworkHost.setCallback(null);
                if (frameworkHost.getFragmentManager() != null) {
                    frameworkHost.getFragmentManager().beginTransaction().remove(frameworkHost).commitAllowingStateLoss();
                }
            }
        } catch (IllegalStateException e) {
            Logger2.log(TAG, "cannot detach the permission fragment: " + e.getMessage());
        }
        supportHandler = null;
        frameworkHost = null;
    }

    private Context callbackContext() {
        return activity != null ? activity : checker.getContext();
    }

    private void dispatchGranted() {
        final List<String> list = Arrays.asList(permissions);
        final Context context = callbackContext();
        executors.post(new Runnable() {
            @Override
            public void run() {
                if (granted != null) {
                    granted.handle(context, list);
                }
            }
        });
    }

    private void dispatchDenied(final List<String> deniedList) {
        final Context context = callbackContext();
        executors.post(new Runnable() {
            @Override
            public void run() {
                if (denied != null) {
                    denied.deliver(context, deniedList);
                }
            }
        });
    }
}
