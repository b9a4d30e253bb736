/*
 * Holds a tax residence record: the jurisdiction of residence and the tax number. Both are plain
 * strings that stay null until set, with no checks or formatting.
 */
package cn.midelor.bocbill.support.entity;

public class TaxInfoEntity extends BaseEntity
{ // 税收

    private String residenceJurisdiction;

    private String taxNumber;

    public String getResidenceJurisdiction()
    {
        return residenceJurisdiction;
    }

    public String getTaxNumber()
    {
        return taxNumber;
    }

    public void setResidenceJurisdiction(String residenceJurisdiction)
    {
        this.residenceJurisdiction = residenceJurisdiction;
    }

    public void setTaxNumber(String taxNumber)
    {
        this.taxNumber = taxNumber;
    }

}
