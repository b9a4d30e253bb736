/*
 * Holds three strings, fioId, asKey and channel, on top of BaseEntity. The fields have package
 * access, so same-package code can set them without the setters, and nothing is checked.
 */
package cn.midelor.bocbill.support.entity;

public class FioInitEntity extends BaseEntity
{
    String fioId;
    String asKey;
    String channel;

    public String getAsKey()
    {
        return asKey;
    }

    public String getChannel()
    {
        return channel;
    }

    public String getFioId()
    {
        return fioId;
    }

    public void setAsKey(String asKey)
    {
        this.asKey = asKey;
    }

    public void setChannel(String channel)
    {
        this.channel = channel;
    }

    public void setFioId(String fioId)
    {
        this.fioId = fioId;
    }
}
