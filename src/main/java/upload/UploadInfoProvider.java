package upload;

/**
 * 统计上报SDK向App获取的信息
 */
public interface UploadInfoProvider {

    /** 设备号 */
    String getDeviceId();

    /** 当前登录用户名（未登录为空串） */
    String getUserName();

    /** App版本号 */
    String getAppVersion();
}
