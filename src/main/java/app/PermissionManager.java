package app;

import android.app.Application;

import bridge.ActivityResultCallback;
import bridge.ApiResult;
import bridge.ApiServiceFactory;

import common.util.AppExecutors;
import common.util.Logger2;

import request.PagedRequestTask;

import initializer.AppInitializer;

import datastore.ApiDataStore;
import datastore.ApiDataStoreFactory;

import java.util.List;

/**
 * 权限管理者 （门面类）1、对外界提供单例对象 2、对外界提供权限申请的方法
 */
public class PermissionManager {

    private AppExecutors configStore;
    private ApiDataStore dataStore;
    private ApiServiceFactory apiFactory;

    private PermissionManager() {
        configStore = new AppExecutors();
        new AppInitializer();
    }

    private static class InstanceHolder {
        private static final PermissionManager instance = new PermissionManager();
    }

    public static PermissionManager getInstance() {
        return InstanceHolder.instance;
    }

    public static void setLogEnabled(boolean enable) {
        Logger2.setEnabled(enable);
    }

    /**
     * 初始化
     * @param app Application
     */
    public void init(Application app) {
        if (dataStore == null) {
            dataStore = new ApiDataStore(app);
            apiFactory = new ApiDataStoreFactory(dataStore);
        }
    }

    private ActivityResultCallback createApiService() {
        return apiFactory.create();
    }

    /**
     * 判断权限被拒
     * @param permissions 权限列表
     * @return 有权限被拒时返回 true
     */
    public boolean hasDeniedPermission(List<String> permissions) {
        String[] array = permissions.toArray(new String[0]);
        return hasDeniedPermissions(array);
    }

    /**
     * 判断权限被拒
     * @param permissions 权限列表
     * @return 有权限被拒时返回 true
     */
    public boolean hasDeniedPermissions(String... permissions) {
        ActivityResultCallback call = createApiService();
        for (String per : permissions) {
            if (!call.isGranted(per)) return true;
        }
        return false;
    }

    /**
     * 申请权限
     * @param permissions 权限列表
     * @return ApiResult
     */
    public ApiResult<List<String>> requestPermissions(String... permissions) {
        return new PagedRequestTask(configStore, createApiService(), permissions);
    }
}
