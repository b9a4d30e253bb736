package cn.midelor.bocbill.support.entity;

/**
 * 登录成功返回（login/login、login/fioLogin、角色切换）
 */
public class NormalLoginSucEntity extends AutoLoginSucEntity {

    /**
     * 服务器公钥，用于之后响应的验签
     */
    private String serverPubKey;

    public String getServerPubKey() {
        return serverPubKey;
    }
}
