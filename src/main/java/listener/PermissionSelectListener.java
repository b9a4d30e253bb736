package listener;

import cn.midelor.bocbill.model.usermanger.module.CashierPermissionEntity;

/**
 * A permission was picked in the permission list.
 */
public interface PermissionSelectListener {

    void onPermissionSelected(CashierPermissionEntity permission);
}
