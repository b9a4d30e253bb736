/*
 * Holds one string, fioServerResponse, on top of BaseEntity; the field has package access and is
 * not checked.
 */
package cn.midelor.bocbill.support.entity;

public class FioRegRequestEntity extends BaseEntity
{
    String fioServerResponse;

    public String getFioServerResponse()
    {
        return fioServerResponse;
    }

    public void setFioServerResponse(String fioServerResponse)
    {
        this.fioServerResponse = fioServerResponse;
    }
}
