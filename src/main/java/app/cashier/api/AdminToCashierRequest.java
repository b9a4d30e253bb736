/*
 * Asks the server to switch an admin session to a cashier one, sending the admin id in an
 * encrypted body. When a response passes the signature check and carries a server public key, that
 * key is persisted. Signature checking wraps the base check in three steps: the body is parsed,
 * the base verification runs, then the key is saved.
 */
package app.cashier.api;

import android.text.TextUtils;

import constants.ApiKeys;
import cn.midelor.bocbill.support.entity.NormalLoginSucEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.utils.AndroidUtils;

import com.google.gson.Gson;

public class AdminToCashierRequest extends BaseApiRequest<NormalLoginSucEntity>
{
    private final String adminId;

    public AdminToCashierRequest(String adminId, RequestCallback<NormalLoginSucEntity> callback)
    {
        this.callback = callback;
        this.path = "bocbill/api/login/adminToCashire";
        this.adminId = adminId;
    }

    @Override
    public boolean verifySign(String signature, String rawBody)
    {
        try
        {
            // Parsing happens before the base check, so a body Gson cannot parse throws into the
            // catch and the method returns false.
            NormalLoginSucEntity loginEntity = new Gson().fromJson(rawBody, callback.responseType);

            if(!super.verifySign(signature, rawBody))
            {
                return false;
            }

            // a verified response carrying a server public key is stored
            if(loginEntity !=null && !TextUtils.isEmpty(loginEntity.getServerPubKey()))
            {
                AndroidUtils.saveServerPublicKey(loginEntity.getServerPubKey());
            }

            return true;
        }
        catch(Exception ex)
        {
            return false;
        }
    }

    @Override
    public void prepare()
    {
        super.prepare();
        requestBody.put(ApiKeys.adminId, adminId);
    }

    @Override
    public boolean isEncrypted()
    {
        return true;
    }
}
