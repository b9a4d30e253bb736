/*
 * Decodes a URL-safe Base64 JSON payload into a FioAuthenticationResponseResponse when
 * constructed, then process reports its response code to the FIDO SDK and throws for any code
 * other than 1200. The JSON may be the response object itself or may hold it under a "response"
 * key. A blank or unparsable input leaves response null, and process then does nothing, so
 * construction always precedes process.
 */
package com.telletro.boc.authapp.task;

import android.util.Base64;

import com.telletro.boc.authapp.exception.FidoAppException;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.model.FioAuthenticationResponseResponse;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;
import com.telletro.boc.authapp.utils.JsonStringUtils;

import org.json.JSONObject;

public class DefaultCreateAuthenticationV2ResponsePostExecute {

    private JsonStringUtils jsonUtils = new JsonStringUtils();
    private FioAuthenticationResponseResponse response;

    public DefaultCreateAuthenticationV2ResponsePostExecute(String responseBase64Encoded) {
        if (!AppPreferences.isBlank(responseBase64Encoded)) {
            try {
                // URL_SAFE selects the alphabet that uses '-' and '_'; the bytes become a String
                // in the platform default charset.
                String json = new String(Base64.decode(responseBase64Encoded, Base64.URL_SAFE | Base64.NO_WRAP));
                JSONObject object = new JSONObject(json);
                // For input like {"response":"{...}"} the inner value is read as a string and
                // parsed on its own; otherwise the whole document is parsed.
                if (object.has("response")) {
                    response = jsonUtils.fromJson3(new JSONObject(json).getString("response"), FioAuthenticationResponseResponse.class);
                } else {
                    response = jsonUtils.fromJson3(json, FioAuthenticationResponseResponse.class);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
        } else {
            response = null;
        }
    }

    /**
     * The SDK is notified first, so it learns the result even when the code below then throws.
     */
    public void process() {
        if (response != null) {
            try {
                // Notify the FIDO SDK of the success or failure of the authentication response
                FidoSdkManager.getFidoSdk().notifyUafResult(
                        response.getFidoBioAuthenticationResponse(),
                        response.getFidoBioResponseCode().shortValue()
                );

                int respCode = response.getFidoBioResponseCode();

                // Only 1200 passes; any other code, for example 1401, becomes a FidoAppException
                // carrying that code and the server message, which leaves process because only
                // NullPointerException is caught.
                switch (respCode) {
                    case 1200:
                        break;
                    default: {
                        FidoAppException fe = new FidoAppException(new Error(respCode, response.getFidoBioResponseMsg()));
                        throw fe;
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

}
