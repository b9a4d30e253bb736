/*
 * Holds two strings, key and keyEng, on BaseEntity with plain accessors; neither is checked, and
 * each stays null until it is set.
 */
package cn.midelor.bocbill.support.entity;

/**
 * 获取横竖屏键盘 entity
 */
public class KeyBoardEntity extends BaseEntity {
    private String key;

    private String keyEng;

    public String getKey() {
        return key;
    }

    public String getKeyEng() {
        return keyEng;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKeyEng(String keyEng) {
        this.keyEng = keyEng;
    }
}
