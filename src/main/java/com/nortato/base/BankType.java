/*
 * Bank codes; isType matches ignoring case, so "boc" yields BOC, and returns null for anything
 * else, null included.
 */
package com.nortato.base;

public enum BankType {
    BOC("BOC"),
    NCB("NCB"),
    CYB("CYB");
    String bankType;

    BankType(String bankType){
        this.bankType = bankType;
    }

    public static BankType isType(String value) {
        for (BankType element : BankType.values()) {
            if (element.bankType.equalsIgnoreCase(value)) {
                return element;
            }
        }
        return null;
    }
}
