/*
 * A single process-wide instance, created when the class loads, holds three independent boolean
 * flags that any caller can read or set through getInstance. Each flag starts false.
 */
package com.qualevik.sdk.authenticator.authenticator;

public class SharedFlags {
    private static final SharedFlags instance = new SharedFlags();

    private boolean flagC;
    private boolean flagB;
    private boolean flagA;

    private SharedFlags() {}

    public static SharedFlags getInstance() {
        return instance;
    }

    public boolean getFlagC() {
        return flagC;
    }

    public boolean getFlagB() {
        return flagB;
    }

    public boolean getFlagA() {
        return flagA;
    }

    public void setFlagC(boolean value) {
        flagC = value;
    }

    public void setFlagB(boolean value) {
        flagB = value;
    }

    public void setFlagA(boolean value) {
        flagA = value;
    }
}
