/*
 * Keeps a fail count as a String, so callers must parse it before doing any arithmetic.
 */
package cn.midelor.bocbill.support.entity;

public class FioVerifyOtpEntity extends BaseEntity
{
    String failCnt;

    public String getFailCnt()
    {
        return failCnt;
    }

    public void setFailCnt(String failCnt)
    {
        this.failCnt = failCnt;
    }
}
