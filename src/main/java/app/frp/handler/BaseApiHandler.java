/*
 * Sends requests described by an ApiBuilder through NetworkHolder and hands the reply to an
 * ApiCallback. postRequest sends the builder's JSON as a named POST and routes the reply through
 * DialogCallback. uploadRequest sends form fields, image bytes and params as a multipart upload
 * and routes the reply through PlainCallback. Both methods return without sending anything when
 * the builder's URL is empty or null.
 */
package app.frp.handler;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dalsabex.libproject.bean.ApiBuilder;

import network.NetworkHolder;

public abstract class BaseApiHandler {

    /**
     * Cancels every in-flight call that carries this builder's tag.
     */
    public void cancelRequest(ApiBuilder builder) {
        NetworkHolder.getInstance().cancelCallsByTag(builder.getTag());
    }

    /**
     * 处理全部请求完成后的 结果回调  ,带 dialog
     */
    protected void postRequest(final ApiBuilder builder, final ApiCallback callback) {
        // The context comes from the callback when it is an activity or a fragment, and otherwise
        // from the builder; a fragment that is not attached gives null.
        Context context;
        if (callback instanceof AppCompatActivity) {
            context = (AppCompatActivity) callback;
        } else if (callback instanceof Fragment) {
            context = ((Fragment) callback).getActivity();
        } else {
            context = builder.getContext();
        }
        if (TextUtils.isEmpty(builder.getUrl())) {
            return;
        }
        NetworkHolder.newJsonPostRequest().setUrl(builder.getUrl())
                .setBody(builder.getJson())
                .setName(builder.getMethod())
                .build()
                .execute(new DialogCallback(this, builder, context, callback));
    }


    protected void uploadRequest(ApiBuilder builder, final ApiCallback callback) {
        if (TextUtils.isEmpty(builder.getUrl())) {
            return;
        }
        NetworkHolder.newMultipartUploadRequest().setUrl(builder.getUrl())
                .setFormFields(builder.getArguments())
                .setFileData(builder.getImgByte())
                .setParams(builder.getData())
                .build()
                .execute(new PlainCallback(this, callback, builder));
    }
}
