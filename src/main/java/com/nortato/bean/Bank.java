/*
 * Groups the three Env settings of one bank, one per EnvType name; the getters return whatever was
 * stored, null included.
 */
package com.nortato.bean;

public class Bank {
    private Env SIT;

    private Env UAT;

    private Env PROD;

    public Bank(Env SIT,Env UAT,Env PROD)
    {
        this.SIT = SIT;
        this.UAT = UAT;
        this.PROD = PROD;
    }
    public Env getPROD() {
        return PROD;
    }

    public Env getSIT() {
        return SIT;
    }

    public Env getUAT() {
        return UAT;
    }

    public void setPROD(Env PROD) {
        this.PROD = PROD;
    }

    public void setSIT(Env SIT) {
        this.SIT = SIT;
    }

    public void setUAT(Env UAT) {
        this.UAT = UAT;
    }
}
