/*
 * Reports whether a network is available. When none is, it builds an error with the
 * CONTENT_TIME_OUT code and a localized message and passes it to the optional callback before
 * returning false.
 */
package auth.flow;

import cn.midelor.bocbill.ProjectApp;
import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.support.entity.ErrorEntity;
import cn.midelor.bocbill.support.utils.ActivityLifeManager;
import cn.midelor.bocbill.support.utils.NetworkUtil;

import authcallback.AuthCallback;

import com.bochk.bill.R;

/**
 * 网络检查工具类
 * 职责：检查网络是否可用
 */
public class NetworkChecker {
    
    /**
     * 检查网络是否可用
     * @param callback 错误回调（网络不可用时）
     * @return true-网络可用，false-网络不可用
     */
    public static boolean checkNetwork(AuthCallback callback) {
        if (!NetworkUtil.isNetworkAvailable()) {
            ErrorEntity errorEntity = new ErrorEntity();
            errorEntity.setErrorcode(ErrorCode.CONTENT_TIME_OUT.code);
            try {
                // The message comes from the current activity's resources. Any exception here,
                // such as a null current activity, falls back to the application context.
                errorEntity.setErrormsg(ActivityLifeManager.getInstance().getCurrentActivity().getString(R.string.LG06c_1));
            } catch (Exception e) {
                errorEntity.setErrormsg(ProjectApp.getAppContext().getString(R.string.LG06c_1));
            }
            
            // A null callback is allowed; the caller still gets false.
            if (callback != null) {
                callback.onError(errorEntity.getErrorcode(), errorEntity.getErrormsg());
            }
            return false;
        }
        return true;
    }
}
