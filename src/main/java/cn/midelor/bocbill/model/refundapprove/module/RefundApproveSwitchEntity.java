/*
 * Holds the approval switch flag as a String; onSwitchStatusLoaded treats only an exact "Y" as on,
 * so null or "y" reads as off.
 */
package cn.midelor.bocbill.model.refundapprove.module;

import cn.midelor.bocbill.support.entity.BaseEntity;

public class RefundApproveSwitchEntity extends BaseEntity {
    private String switchStatus; // 审核功能开关状态:（Y-开启、N-关闭）

    public String getSwitchStatus () {
        return switchStatus;
    }

    public void setSwitchStatus (String switchStatus) {
        this.switchStatus = switchStatus;
    }
}
