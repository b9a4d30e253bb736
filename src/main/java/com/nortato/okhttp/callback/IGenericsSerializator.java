package com.nortato.okhttp.callback;

/**
 * 把响应字符串转成对象
 */
public interface IGenericsSerializator {

    <T> T transform(String response, Class<T> classOfT);
}
