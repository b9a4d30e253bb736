package cn.midelor.bocbill.model.register.module;

import cn.midelor.bocbill.support.entity.BaseEntity;

/**
 * 注册资料确认页的一行（名称 + 内容）
 */
public class RegisterDetailsEntity extends BaseEntity {

    private final String key;
    private final String value;

    public RegisterDetailsEntity(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
