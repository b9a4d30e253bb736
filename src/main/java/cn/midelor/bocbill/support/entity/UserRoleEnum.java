/*
 * User roles, each carrying a key string equal to its constant name, so getKey returns the same
 * text as name().
 */
package cn.midelor.bocbill.support.entity;

public enum UserRoleEnum {

    /**
     * 商户管理员
     */
    MERADM("MERADM"),
    EPAYADM("EPAYADM"),
    /**
     * 收银员
     */
    ADMCASHIER("ADMCASHIER"),
    /**
     * 收银员
     */
    ORDCASHIER("ORDCASHIER");

    private final String key;


    UserRoleEnum(String key)
    {
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }

}
