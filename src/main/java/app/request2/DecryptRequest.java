/*
 * ChangePinRequest subclass that posts a PIN value to the security decrypt path together with
 * wallet and account identifiers. The short constructor delegates to the full one with no custom
 * wallet and an empty walletId and username. prepare decides which wallet and account go in the
 * body.
 */
package app.request2;

import android.text.TextUtils;

import app.request.secure.ChangePinRequest;

import session.UserSessionManager;

import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

public class DecryptRequest extends ChangePinRequest {
    private boolean useCustomWallet = false;
    String username;
    String walletId;
    String account;

    public DecryptRequest(String encrypt, String account, RequestCallback callback) {
        // With useCustomWallet false, the account given here is stored, but prepare sends the
        // current user's account instead.
        this(encrypt, false, "", account,"", callback);
    }

    @Override
    public void prepare() {
        super.prepare();
        // TYPE is sent only for a non-empty username, so the short constructor never adds it.
        if (!TextUtils.isEmpty(this.username)) {
            requestBody.put(ApiKeys.TYPE, this.username);
        }
        requestBody.put(ApiKeys.PIN, this.pin);
        // without a custom wallet the logged-in user's wallet is used
        if (!useCustomWallet) {

            // With no current user, neither a wallet id nor an account is added.
            if (UserSessionManager.getInstance().getCurrentUser() != null) {
                requestBody.put(ApiKeys.WALLET_ID, UserSessionManager.getInstance().getCurrentUser().getWalletId());
                requestBody.put(ApiKeys.ACCOUNT, UserSessionManager.getInstance().getCurrentUser().getAccount());
            }


        } else {
            requestBody.put(ApiKeys.WALLET_ID, walletId);
            requestBody.put(ApiKeys.ACCOUNT, account);
        }
    }

    public DecryptRequest(String encrypt, boolean useCustomWallet, String walletId, String account, String username, RequestCallback callback) {
        this.username = username;
        this.account = account;
        this.pin = encrypt;
        this.walletId = walletId;
        this.useCustomWallet = useCustomWallet;
        this.callback = callback;
        path = "bocbill/api/security/decrypt";

    }
}
