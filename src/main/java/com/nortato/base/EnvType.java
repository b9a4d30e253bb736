/*
 * Environment names; isType needs an exact, case-sensitive match, so "uat" yields null just like
 * an unknown value.
 */
package com.nortato.base;

public enum EnvType {
    SIT("SIT"),
    UAT("UAT"),
    PROD("PROD");

    String value;

    EnvType(String value)
    {
        this.value = value;
    }

    public static EnvType isType(String value)
    {
        EnvType[] values = EnvType.values();

        for (EnvType element : values)
        {
            if (element.value.equals(value)) return element;
        }
        return null;
    }
}
