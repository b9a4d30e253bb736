/*
 * Callback base class whose type argument decides how BaseApiRequest delivers a response. It is
 * created as a parameterized subclass, such as new RequestCallback<Foo>(){}, and the constructor
 * reads Foo by reflection into responseType. The notify methods call the subclass hook and then
 * hide the progress view.
 */
package cn.midelor.bocbill.support.network.api;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import view.BaseView;

/**
 * 请求回调
 * 
 */
public abstract class RequestCallback<T> {
    private BaseView progressView;
    public Type responseType;

    // 无参数的构造函数
    public RequestCallback() {
        this(null);
    }

    public RequestCallback(BaseView progressView) {
        // Resolution runs against the runtime subclass, so it yields a type only when that
        // subclass names a type argument.
        this.responseType = $Gson$Types.canonicalize(resolveResponseType(getClass()));
        // Wrapped even when null is passed, because notify methods call showProgress on it
        // unconditionally.
        this.progressView = new BaseView.ProgressViewWrapper(progressView);
    }

    /**
     * Returns the first type argument of the direct superclass. For new
     * RequestCallback<String>(){} it returns String, so BaseApiRequest passes raw text through. A
     * raw, non-parameterized superclass yields null.
     */
    static Type resolveResponseType(Class<?> subscriberClass) {

        Type superClass = subscriberClass.getGenericSuperclass();

        ParameterizedType foundType;

        try {
            foundType = (ParameterizedType) superClass;
        } catch (Exception e) {
            foundType = null;
        }
        if (foundType == null) {
            return null;

        }

        return ((ParameterizedType) superClass).getActualTypeArguments()[0];

    }

    void notifyFailure(String errCode, String errMsg) {
        // The progress view is hidden only after the hook returns; if onFailure or onSuccess
        // throws, it stays visible.
        onFailure(errCode, errMsg);
        progressView.showProgress(false);
    }

    void notifySuccess(T jsonObject) {
        onSuccess(jsonObject);
        progressView.showProgress(false);
    }

    // 请求在数据返回
    public abstract void onSuccess(T bean);

    // 请求在onFailure返回
    public abstract void onFailure(String code, String message);

}
