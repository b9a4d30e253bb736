package bridge;

/**
 * 创建权限检查服务
 */
public interface ApiServiceFactory {

    ActivityResultCallback create();
}
