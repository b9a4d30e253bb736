package analytics;

import cn.midelor.bocbill.ProjectApp;
import cn.midelor.bocbill.support.entity.BaseEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import com.alibaba.fastjson.JSONArray;

import launchflow.BaseActivity;
import network.request.BillLogRequest;

/**
 * 统计数据：提供记录的App信息，并把缓存的记录上传到 logTrace/billLogCollection
 */
public class MainView {

    private static final MainView INSTANCE = new MainView();

    private BaseActivity baseActivity;

    public static MainView getInstance() {
        return INSTANCE;
    }

    public synchronized BaseActivity getBaseActivity() {
        if (baseActivity == null && ProjectApp.getAppContext() != null) {
            baseActivity = new BaseActivity(ProjectApp.getAppContext());
        }
        return baseActivity;
    }

    public void upload(JSONArray data, final MainPresenterImpl callback) {
        new BillLogRequest(data, new RequestCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity bean) {
                callback.onUploadSuccess();
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onUploadFailure();
            }
        }).execute();
    }
}
