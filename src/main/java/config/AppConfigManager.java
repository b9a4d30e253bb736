package config;

import cn.midelor.bocbill.support.entity.SystemInitEntity;

/**
 * 应用参数（parameter/getAppParam）及 RSA 密钥更新状态
 */
public class AppConfigManager {

    /** OTP 重发间隔（秒），服务器未下发时使用 */
    public static final String DEFAULT_OTP_INTERVAL_TIME = "60";
    /** 注册 IDV 结果等待时间（秒），服务器未下发时使用 */
    public static final String DEFAULT_IDV_EXPIRE_TIME = "180";

    /** RSA 密钥更新（security/forceUpdateKey）已完成 */
    public static final String RSA_UPDATE_FINISHED = "1";

    private static volatile AppConfigManager instance;

    private SystemInitEntity systemInit;
    private String rsaUpdateStatus;

    private AppConfigManager() {
    }

    public static AppConfigManager getInstance() {
        if (instance == null) {
            synchronized (AppConfigManager.class) {
                if (instance == null) {
                    instance = new AppConfigManager();
                }
            }
        }
        return instance;
    }

    public synchronized void saveSystemInit(SystemInitEntity entity) {
        if (entity != null) {
            systemInit = entity;
        }
    }

    /**
     * @return 服务器下发的参数；尚未取得时为默认值
     */
    public synchronized SystemInitEntity getConfig() {
        if (systemInit == null) {
            return new SystemInitEntity(DEFAULT_OTP_INTERVAL_TIME, DEFAULT_IDV_EXPIRE_TIME);
        }
        return systemInit;
    }

    public SystemInitEntity getAppConfig() {
        return getConfig();
    }

    public synchronized void setRsaUpdateFinish(String status) {
        this.rsaUpdateStatus = status;
    }
}
