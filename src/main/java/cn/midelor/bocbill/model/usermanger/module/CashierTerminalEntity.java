/*
 * Terminal entry whose equality and hash use only terminalId, so terminalName and custName do not
 * affect matching. The two-argument constructor leaves custName null.
 */
package cn.midelor.bocbill.model.usermanger.module;

import cn.midelor.bocbill.support.entity.BaseEntity;

public class CashierTerminalEntity extends BaseEntity {
    public String terminalId;
    public String terminalName;
    public String custName;

    public CashierTerminalEntity() {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof CashierTerminalEntity)) return false;
        CashierTerminalEntity other = (CashierTerminalEntity) obj;
        // The other object's terminalId must be non-null, or this comparison throws
        // NullPointerException.
        return other.terminalId.equals(this.terminalId);
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Hashes only terminalId to agree with equals, giving 31 plus the id's hash.
        result = 31 * result + this.terminalId.hashCode();
        return result;
    }

    public CashierTerminalEntity(String terminalId, String terminalName, String custName) {
        this.terminalId = terminalId;
        this.terminalName = terminalName;
        this.custName = custName;
    }

    public CashierTerminalEntity(String terminalId, String terminalName) {
        this.terminalId = terminalId;
        this.terminalName = terminalName;
    }
}
