package app.frp.handler;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dalsabex.libproject.bean.ApiBuilder;

import app.frp.network.NetworkHolder;

public abstract class BaseApiHandler {

    public void cancelRequest(ApiBuilder builder) {
        NetworkHolder.getInstance().cancelTag(builder.getTag());
    }

    /**
     * 处理全部请求完成后的 结果回调  ,带 dialog
     */
    protected void postRequest(final ApiBuilder builder, final ApiCallback callback) {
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
        NetworkHolder.newPostRequest().url(builder.getUrl())
                .json(builder.getJson())
                .method(builder.getMethod())
                .build()
                .enqueue(new DialogCallback(this, builder, context, callback));
    }


    protected void uploadRequest(ApiBuilder builder, final ApiCallback callback) {
        if (TextUtils.isEmpty(builder.getUrl())) {
            return;
        }
        NetworkHolder.newUploadRequest().url(builder.getUrl())
                .arguments(builder.getArguments())
                .imageBytes(builder.getImgByte())
                .data(builder.getData())
                .build()
                .enqueue(new PlainCallback(this, callback, builder));
    }
}
