/*
 * Top-level holder with one Bank per code named in BankType, and each Bank holds one Env per
 * environment. Neither the constructor nor the setters check their input, so any slot may be null.
 */
package com.nortato.bean;

public class BOCLF {
    private Bank BOC;

    private Bank NCB;

    private Bank CYB;

    public BOCLF(Bank BOC,Bank NCB,Bank CYB)
    {
        this.BOC = BOC;
        this.NCB = NCB;
        this.CYB = CYB;
    }
    public Bank getBOC() {
        return BOC;
    }

    public Bank getCYB() {
        return CYB;
    }

    public Bank getNCB() {
        return NCB;
    }

    public void setBOC(Bank BOC) {
        this.BOC = BOC;
    }

    public void setCYB(Bank CYB) {
        this.CYB = CYB;
    }

    public void setNCB(Bank NCB) {
        this.NCB = NCB;
    }
}
