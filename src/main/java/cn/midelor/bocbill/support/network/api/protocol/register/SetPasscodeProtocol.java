/*
 * Sets the registration passcode in two steps. execute first runs an EncryptParamRequest to get an
 * E2EE session ID, random value and public key, and encrypts the passcode with them. Only then
 * does it run the inherited execute, whose prepare puts the encrypted PIN and the action into the
 * body. Failures at either step reach the same callback.
 */
package cn.midelor.bocbill.support.network.api.protocol.register;

import android.text.TextUtils;

import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.support.entity.E2eePreEntity;
import cn.midelor.bocbill.support.entity.RegisterMobileEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.encry.E2eeUtils;
import constants.ApiKeys;
import app.request.secure.EncryptParamRequest;

/**
 * 注册设置密码
 */

public class SetPasscodeProtocol extends BaseApiRequest<RegisterMobileEntity> {
    String passcode;
    private String action;
    private String encryptedPin;
    private String e2eeSid;

    public SetPasscodeProtocol(String action, String passcode, RequestCallback<RegisterMobileEntity> callback) {
        this.action = action;
        this.passcode = passcode;
        // Starts as the plain passcode and is replaced in onSuccess before the base execute runs.
        this.encryptedPin = passcode;
        this.callback = callback;

        path = "bocbill/api/register/setPasscode";
    }

    @Override
    public Void execute() {
        // fetch the E2EE session parameters first, then send the encrypted passcode
        new EncryptParamRequest(new RequestCallback<E2eePreEntity>() {
            @Override
            public void onFailure(String code, String message) {
                callback.onFailure(code, message);
            }

            @Override
            public void onSuccess(E2eePreEntity e) {
                e2eeSid = e.getE2eeSid();
                String random = e.getRandom();
                String key = e.getPublicKey();
                encryptedPin = E2eeUtils.getLoginOrSetPin(e2eeSid, passcode, key, random);
                // An empty encryption result is reported as a CONTENT_TIME_OUT error, and the
                // passcode request is not sent.
                if (TextUtils.isEmpty(encryptedPin)) {
                    callback.onFailure(ErrorCode.CONTENT_TIME_OUT.code, AndroidUtils.getErrorString(ErrorCode.CONTENT_TIME_OUT));
                } else {
                    // Qualified with the outer class because a bare super here would refer to the
                    // anonymous callback's parent.
                    SetPasscodeProtocol.super.execute();
                }
            }
        }).execute();
        // Returns null straight away; the outcome reaches the caller only through callback.
        return null;
    }

    @Override
    public void prepare() {
        // Reads encryptedPin, so it must run after onSuccess has set it.
        requestBody.put(ApiKeys.PASSCODE, encryptedPin);
        requestBody.put(ApiKeys.ACTION, action);
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }
}
