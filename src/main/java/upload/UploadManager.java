package upload;

import android.content.Context;

/**
 * 统计上报SDK的配置：App上下文和信息提供者（ProjectApp.initUploadSdk 中初始化）
 */
public class UploadManager {

    private static final UploadManager instance = new UploadManager();

    private Context context;
    private UploadInfoProvider infoProvider;

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context, UploadInfoProvider infoProvider) {
        if (context == null || infoProvider == null) {
            throw new IllegalArgumentException("context and infoProvider are required");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.infoProvider = infoProvider;
    }

    public synchronized Context getContext() {
        return context;
    }

    public synchronized UploadInfoProvider getInfoProvider() {
        return infoProvider;
    }
}
