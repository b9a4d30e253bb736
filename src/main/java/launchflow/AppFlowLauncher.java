package launchflow;

import android.app.Activity;

import com.nortato.NortaTo;
import com.nortato.bean.BOCLFModel;
import com.nortato.bean.Env;
import com.nortato.callback.GoToPageCallback;
import com.nortato.utils.BOCLFDialogUtils;

/**
 * 启动安全检查的入口：Root 检测、网络、版本更新、系统黑名单、证书下载，完成后回调 GoToPageCallback
 */
public class AppFlowLauncher {

    /** 中银香港（银行编号 012）的启动配置服务器 */
    private static final Env BOC_ENV = new Env(null, null,
            "https://launch.example/boclf/", "012", "https://launch.example/boclf/root/report");

    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

    /**
     * @param language zh_CN / zh_HK / en_US
     * @param bundleId App 包名（版本检查、下载页）
     * @param appName  提示框标题
     */
    public static void launch(String language, String bundleId, String appName, Activity activity, GoToPageCallback callback) {
        BOCLFDialogUtils.getInstance().init(activity, appName);
        String storeLink = BOC_ENV.getAppLinkAOS() != null ? BOC_ENV.getAppLinkAOS() : STORE_LINK + bundleId;
        // the launch server: system property bocbill.launchUrl if set (e.g. a stand-in), else BOC_ENV's
        String baseUrl = System.getProperty("bocbill.launchUrl", BOC_ENV.getAppBaseURL());
        String rootReportUrl = baseUrl + BOC_ENV.getRootReportUrl().substring(BOC_ENV.getAppBaseURL().length());
        BOCLFModel model = new BOCLFModel(activity, storeLink, baseUrl, rootReportUrl,
                bundleId, BOC_ENV.getBankId(), language, null, null, null, null, null);
        NortaTo.getInstance().Launch(model, callback);
    }
}
