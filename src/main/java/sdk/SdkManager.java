package sdk;

import android.util.Log;

import upload.UploadInfoProvider;
import upload.UploadManager;

/**
 * 统计上报SDK：在 UploadManager 配置之后启动
 */
public class SdkManager {

    private static final String TAG = "SdkManager";
    private static final SdkManager instance = new SdkManager();

    private boolean initialized;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return instance;
    }

    /**
     * 启动SDK；需先调用 UploadManager.init
     */
    public synchronized void init() {
        UploadInfoProvider provider = UploadManager.getInstance().getInfoProvider();
        if (provider == null) {
            throw new IllegalStateException("UploadManager.init(Context, UploadInfoProvider) must be called before SdkManager.init()");
        }
        if (initialized) {
            return;
        }
        initialized = true;
        Log.i(TAG, "upload sdk started, device " + provider.getDeviceId() + ", app version " + provider.getAppVersion());
    }
}
