/*
 * Holds three BOCLFString sets in the slots StringZhs, StringZht and StringEn; any slot may be
 * null and is returned as stored.
 */
package com.nortato.bean;

public class BOCLFStringList {
    private BOCLFString StringZhs;

    private BOCLFString StringZht;

    private BOCLFString StringEn;

    /**
     * The argument order is StringZhs, StringZht, StringEn; all three share one type, so swapped
     * arguments still compile.
     */
    public BOCLFStringList(BOCLFString StringZhs,BOCLFString StringZht,BOCLFString StringEn)
    {
        this.StringZhs = StringZhs;
        this.StringZht = StringZht;
        this.StringEn = StringEn;
    }

    public BOCLFString getStringEn() {
        return StringEn;
    }

    public BOCLFString getStringZhs() {
        return StringZhs;
    }

    public BOCLFString getStringZht() {
        return StringZht;
    }

    public void setStringEn(BOCLFString StringEn) {
        this.StringEn = StringEn;
    }

    public void setStringZhs(BOCLFString StringZhs) {
        this.StringZhs = StringZhs;
    }

    public void setStringZht(BOCLFString StringZht) {
        this.StringZht = StringZht;
    }
}
