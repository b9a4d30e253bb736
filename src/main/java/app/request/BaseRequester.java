/*
 * Sends requests described by an ApiBuilder through HttpClientManager and routes the outcome to a
 * ResultListener. postRequest posts a JSON body with a method name and reports through
 * PostCallback, while postVssRequest posts arguments, image bytes, data and a position and reports
 * through VssCallback. Both return early on an empty URL.
 */
package app.request;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.net.HttpClientManager;

import com.alrodor.sdklibrary.bean.ApiBuilder;

public abstract class BaseRequester {

    public void cancelByTag(ApiBuilder requestParams) {
        HttpClientManager.getInstance().cancelCallsByTag(requestParams.getTag());
    }

    protected void postRequest(ApiBuilder requestParams, ResultListener listener) {
        // The dialog context is the listener itself when it is an activity, else a fragment
        // listener's host activity, else the builder's context; a null listener takes the last
        // branch.
        Object tmpObj = listener;
        Context context = null;
        if (tmpObj instanceof AppCompatActivity) {
            context = (AppCompatActivity) tmpObj;
        } else if (tmpObj instanceof Fragment) {
            context = ((Fragment) tmpObj).getActivity();
        } else {
            context = requestParams.getContext();
        }

        if (TextUtils.isEmpty(requestParams.getUrl())) {
            // Only type 1 is told of the empty URL, since the type-2 callers in IdvApiClient pass
            // a null listener.
            if (requestParams.getType() == 1) {
                listener.onFailure(requestParams.getCommand(), "DJ012", "url parse is empty");
            }
            return;
        }

        HttpClientManager.newRequestBuilder()
                .url(requestParams.getUrl())
                .json(requestParams.getJson())
                .method(requestParams.getMethod())
                .build()

                .enqueue(new PostCallback(this, requestParams, context, listener));
    }

    protected void postVssRequest(ApiBuilder requestParams, ResultListener listener) {
        if (TextUtils.isEmpty(requestParams.getUrl())) {
            listener.onFailure(requestParams.getCommand(), "DJ022", "vss url parse is empty");
            return;
        }
        HttpClientManager.newCallBuilder()
                .url(requestParams.getUrl())
                .arguments(requestParams.getArguments())
                .imgByte(requestParams.getImgByte())

                .data(requestParams.getData())
                .position(requestParams.getPosition())
                .build()
                .enqueue(new VssCallback(this, requestParams, listener));
    }

}
