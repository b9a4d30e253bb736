/*
 * Updates a user record: the constructor takes every field up front, and prepare adds them to the
 * encrypted body after the base fields, marking the request as an admin update when the flag is
 * set. The reply only needs the base entity shape.
 */
package app.cashier.api;

import constants.ApiKeys;
import cn.midelor.bocbill.support.entity.BaseEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import java.util.ArrayList;

public class UpdateUserBusRequest extends BaseApiRequest<BaseEntity>
{
    private final String userName;

    private final String phone;

    private final String staffNo;

    /**
     * When false, no userType entry is put at all, so the body omits the field rather than giving
     * it a non-admin value.
     */
    private final boolean adminFlag;

    private final String nickname;

    private final ArrayList<String> permissionList;

    public UpdateUserBusRequest(boolean adminFlag, String phone, String userName,
                                    String staffNo, String nickname, ArrayList<String> permissionList,
                                    RequestCallback<BaseEntity> callback)
    {
        this.callback = callback;
        this.adminFlag = adminFlag;
        this.userName = userName;
        this.phone = phone;
        this.staffNo = staffNo;
        this.nickname = nickname;
        this.permissionList = permissionList;
        this.path = "bocbill/api/user/updateUserBus";
    }

    @Override
    public void prepare()
    {
        super.prepare();

        // the user type is only sent when updating an admin
        if(adminFlag)
        {
            requestBody.put(ApiKeys.userType, ApiKeys.adminType);
        }

        requestBody.put(ApiKeys.userName, userName);
        requestBody.put(ApiKeys.cashierId, phone);
        requestBody.put(ApiKeys.storeCode, staffNo);
        requestBody.put(ApiKeys.storeId, nickname);
        // The permission list reference is put as it is, with no check for null or empty lists.
        requestBody.put(ApiKeys.roleList, permissionList);
    }

    @Override
    public boolean isEncrypted()
    {
        return true;
    }
}
