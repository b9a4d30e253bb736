package datastore;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import bridge.ActivityResultCallback;
import bridge.ApiServiceFactory;

/**
 * 创建基于 ApiDataStore 的权限检查服务
 */
public class ApiDataStoreFactory implements ApiServiceFactory {

    private final ApiDataStore dataStore;

    public ApiDataStoreFactory(ApiDataStore dataStore) {
        this.dataStore = dataStore;
    }

    @Override
    public ActivityResultCallback create() {
        return new ActivityResultCallback() {
            @Override
            public boolean isGranted(String permission) {
                return ContextCompat.checkSelfPermission(dataStore.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
            }

            @Override
            public Context getContext() {
                return dataStore.getContext();
            }

            @Override
            public Activity getTopActivity() {
                return dataStore.getTopActivity();
            }
        };
    }
}
