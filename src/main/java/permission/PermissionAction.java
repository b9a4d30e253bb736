package permission;

/**
 * 权限申请的后续动作：用户看过申请理由后继续申请或取消
 */
public interface PermissionAction {

    /** 继续申请权限 */
    void execute();

    /** 取消申请，按被拒处理 */
    void cancel();
}
