/*
 * Turns a raw response body into the object a SecureCallback expects. parse reads the outer
 * ContentEntity and fails with the server's own code and message unless result_code is "0".
 * parseContent then either maps the plain data field with Gson or, for signed requests,
 * RSA-decrypts the token into a symmetric key, AES-decrypts data with it, checks the signature
 * through the callback and only then maps the plaintext. Most local failures are reported with the
 * CONTENT_TIME_OUT code.
 */
package cn.midelor.bocbill.support.network;

import android.text.TextUtils;

import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.LogUtils;
import cn.midelor.bocbill.support.utils.encry.AESUtils;
import cn.midelor.bocbill.support.utils.encry.RSAHelper;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import app.request.secure.SecureCallback;

import session.UserSessionManager;

/**
 * response tools
 */


public class ResponseParser {
    public static final String TAG = BaseApiRequest.class.getSimpleName();
    public Gson gson;
    
    public ResponseParser() {
        gson = new Gson();
    }
    
    private String getErrorMessage(ErrorCode errorCode) {
        return AndroidUtils.getErrorString(errorCode);
    }
    
    private void parseContent(ContentEntity contentEntity, SecureCallback callback, Type type) {
        //有些post请求是数据传输，没有data字段，这里特判
        Object result = contentEntity;

        // Without signing, data is mapped straight to type and a Gson failure becomes
        // CONTENT_TIME_OUT; when data is empty the envelope itself goes to onResult, covering
        // posts that return no data field.
        if (!callback.isSignRequired()) {
            if (!TextUtils.isEmpty(
                contentEntity.getData())) {
                try {
                    result = gson.fromJson(
                        contentEntity.getData(), type);
                } catch (Exception e) {
                    callback.onFail(ErrorCode.CONTENT_TIME_OUT.code,
                        getErrorMessage(ErrorCode.CONTENT_TIME_OUT));
                    return;
                }
            }
            callback.onResult(result);
            return;
        }
        
        String sign = contentEntity.getSign();
        
        // The token field holds the symmetric key encrypted with RSA, opened below with the
        // session's private key.
        String encSymmKey = contentEntity.getToken();
        //拿到data值并解密
        String data = contentEntity.getData();
        String symmetric_key = "";
        if (!TextUtils.isEmpty(data)) {
            //rsa解密
            symmetric_key = RSAHelper.decrypt(encSymmKey,
                UserSessionManager.getInstance().getPrivateKey());
            if (TextUtils.isEmpty(symmetric_key)){
                callback.onFail(ErrorCode.CONTENT_TIME_OUT.code,
                    getErrorMessage(ErrorCode.CONTENT_TIME_OUT));
                return;
            }
        } else {
            // An empty data field on a signed request skips decryption and the signature check and
            // hands back the envelope.
            try {
                callback.onResult(contentEntity);
            } catch (Exception e) {
                callback.onFail(ErrorCode.NO_DATA_ERROR.code,
                    getErrorMessage(ErrorCode.CONTENT_TIME_OUT));
                e.printStackTrace();
            }
            return;
        }
        //解密
        String data1 = null;
        try {
            data1 = AESUtils.AESDecrypt(data, symmetric_key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.i(TAG, "data1 length: " + (data1 == null ? 0 : data1.length()));
        // A decryption exception leaves data1 null, so it ends here just like an empty plaintext.
        if (TextUtils.isEmpty(data1)){
            callback.onFail(ErrorCode.CONTENT_TIME_OUT.code,
                getErrorMessage(ErrorCode.CONTENT_TIME_OUT));
            return;
        }
        //验签
        boolean checkSign = callback.verifySign(sign, data1);
        LogUtils.i(TAG, "验签结果:" + checkSign);
        if (!checkSign) {
            callback.onFail(ErrorCode.CONTENT_TIME_OUT.code,
                getErrorMessage(ErrorCode.CONTENT_TIME_OUT));
            return;
        }

        // Not guarded here: malformed plaintext throws into parse's catch and is reported as
        // CONTENT_TIME_OUT.
        Object parsed = gson.fromJson(data1, type);

        Object cast = parsed;
        // When type maps to ContentEntity or a subclass, the outer envelope is returned in place
        // of the decrypted one.
        if (parsed instanceof ContentEntity) {
            cast = result;
        }
        
        callback.onResult(cast);
    }
    
    public void parse(String responseBody, SecureCallback callback, Type type) {
        try {
            ContentEntity responseEntity = gson.fromJson(responseBody,
                ContentEntity.class);
            // Only the exact string "0" counts as success; any other code, null included, goes to
            // onFail with the server's code and message.
            if ("0".equals(responseEntity.getResult_code())) {
                parseContent(responseEntity, callback, type);
            } else {
                callback.onFail(responseEntity.getResult_code(),
                    responseEntity.getResult_msg());
            }
        } catch (Exception e) {
            
            // Also reached when the body is not JSON, or is empty so Gson yields null and
            // getResult_code throws.
            callback.onFail(ErrorCode.CONTENT_TIME_OUT.code,
                getErrorMessage(ErrorCode.CONTENT_TIME_OUT));
        }
    }

}
