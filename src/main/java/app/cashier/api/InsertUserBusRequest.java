/*
 * Creates a user through the pin-protected request base: the constructor captures the name, bind
 * code, pin, store, role list and type, and prepare writes each of them into the body after the
 * parent's fields.
 */
package app.cashier.api;

import constants.ApiKeys;
import app.request.secure.ChangePinRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import java.util.ArrayList;

public class InsertUserBusRequest extends ChangePinRequest
{
    private String userName;

    private String bindCode;

    private String storeId;

    /**
     * The field refers to the caller's list, so changes the caller makes to it before prepare runs
     * are what gets put into the body.
     */
    private final ArrayList<String> roleList;

    private String userType;

    public InsertUserBusRequest(String name, String bindCode, String pin, String storeId, ArrayList<String> roleList, String type, RequestCallback callback)
    {
        this.callback = callback;
        this.path = "bocbill/api/user/insertUserBus";
        userName = name;
        this.bindCode = bindCode;
        this.pin = pin;
        this.storeId = storeId;
        this.roleList = roleList;
        userType = type;
    }

    @Override
    public void prepare()
    {
        super.prepare();
        requestBody.put(ApiKeys.userName, userName);
        requestBody.put(ApiKeys.bindCode, bindCode);
        requestBody.put(ApiKeys.pin, pin);
        requestBody.put(ApiKeys.storeId, storeId);
        requestBody.put(ApiKeys.roleList, roleList);
        // Unlike the other fields, the type is put under a literal key rather than an ApiKeys
        // constant.
        requestBody.put("type", userType);
    }
}
