/*
 * Locale codes; isType is case-sensitive and returns null on no match, so "zh_cn" or "zh-CN" give
 * null.
 */
package com.nortato.base;

public enum Language {
    zh_CN("zh_CN"),
    zh_HK("zh_HK"),
    en_US("en_US");

    private String langType;

    Language(String langType) {
        this.langType = langType;
    }

    public static Language isType(String value) {
        for (Language lang : Language.values()) {
            if (lang.langType.equals(value)) {
                return lang;
            }
        }
        return null;
    }
}
