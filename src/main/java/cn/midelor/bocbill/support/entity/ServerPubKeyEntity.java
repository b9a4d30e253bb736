package cn.midelor.bocbill.support.entity;

/**
 * security/deviceRegistration、security/forceUpdateKey 返回的服务器公钥
 */
public class ServerPubKeyEntity extends BaseEntity {

    private String serverPubKey;

    public String getServerPubKey() {
        return serverPubKey;
    }
}
