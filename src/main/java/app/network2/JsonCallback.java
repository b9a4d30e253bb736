/*
 * Handles the OkHttp outcome of a JsonRequest. Failures go to JsonFailureTask, and responses are
 * decoded into a BaseResponseBean whose code selects onResult or onEvent. Each response path, and
 * each failure that has a callback, ends with onClose posted on the request's handler after 50 ms.
 */
package app.network2;

import android.text.TextUtils;

import app.bridge.BridgeCallback;
import util.EventEncoder;
import util.Logger;

import com.google.gson.JsonSyntaxException;
import com.alrodor.sdklibrary.bean.BaseResponseBean;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class JsonCallback implements Callback {
    final JsonRequest request;
    final BridgeCallback callback;

    JsonCallback(JsonRequest request, BridgeCallback callback) {
        super();
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        final String message = e.getMessage();
        if (null != callback) {
            // When callback is null a failure is dropped; otherwise it is classified later on the
            // handler thread.
            request.handler.postDelayed(new JsonFailureTask(this, e, message), 50L);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String result = response.body().string();
        Logger.log("网络请求","请求结束--"+request.apiName+"--请求结果 ==> "+result);
        if (TextUtils.isEmpty(result)) {
            callback.onEvent("DJ012", "Return Empty Result：" + request.apiName);
            request.handler.postDelayed(new JsonCompleteTask(this), 50L);
            return;
        }
        BaseResponseBean baseResponseBean;
        try {
            // Malformed JSON is reported as DJ013 with the raw body appended, and the call is then
            // closed.
            baseResponseBean = EventEncoder.json.decode(result, BaseResponseBean.class);
        } catch (JsonSyntaxException e) {
            callback.onEvent("DJ013", e.getMessage() + ", result:" + result);
            request.handler.postDelayed(new JsonCompleteTask(this), 50L);
            return;
        }
        // DJ000 means success; any other code is passed on with the server's message. A null
        // decode result sends neither, only onClose.
        if (null != baseResponseBean) {
            if ("DJ000".equals(baseResponseBean.getCode())) {
                callback.onResult(baseResponseBean);
            } else {
                callback.onEvent(baseResponseBean.getCode(), baseResponseBean.getMessage());
            }
        }
        request.handler.postDelayed(new JsonCompleteTask(this), 50L);
    }
}
