package app.keystore;

/**
 * Signature and usage counters of one authenticator (by AAID).
 */
public class CounterRecord {

    private String aaid;
    private int signCounter;
    private int usageCounter;

    public CounterRecord() {
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public int getSignCounter() {
        return signCounter;
    }

    public void setSignCounter(int signCounter) {
        this.signCounter = signCounter;
    }

    public int getUsageCounter() {
        return usageCounter;
    }

    public void setUsageCounter(int usageCounter) {
        this.usageCounter = usageCounter;
    }
}
