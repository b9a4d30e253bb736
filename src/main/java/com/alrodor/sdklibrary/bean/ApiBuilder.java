/*
 * Collects the settings for one API call in a mutable object that callers fill through chained
 * methods and read back through getters. build() returns a fresh instance, and each fluent method
 * writes one field and returns that same object, so build().url(u).json(j).tryAgainCount(2)
 * configures a single instance in one expression. Nothing is validated or required. Any field left
 * unset keeps its Java default (null, or 0 for the ints), except isShowDialog, which starts true.
 */
package com.alrodor.sdklibrary.bean;

import android.content.Context;

import java.io.Serializable;
import java.util.Map;

public class ApiBuilder implements Serializable {
    /**
     * Starts true, so a caller that never calls isShowDialog(...) or showDialog(...) still gets
     * true from isShowDialog().
     */
    private boolean isShowDialog=true;
    private  String url;
    private  String json;
    private  int type;
    private  int tryAgainCount;
    private  Context context;
    private  String tag;
    private int command;
    private  int position;
    private  String method;
    private  byte[] imgByte;
    private IdvRequestData data;
    private Map<String, String> arguments;

    public static ApiBuilder build() {
        return new ApiBuilder();
    }


    public ApiBuilder command(int command) {
        this.command = command;
        return this;
    }

    public ApiBuilder context(Context context) {
        this.context = context;
        return this;
    }
    public Map<String, String> getArguments() {
        return arguments;
    }
    /**
     * 获取command
     *
     * @return command
     */

    public int getCommand() {
        return command;
    }

    /**
     * 获取context
     *
     * @return context
     */
    public Context getContext() {
        return context;
    }

    /**
     * 获取param
     *
     * @return param
     */

    public IdvRequestData getData() {
        return data;
    }

    public byte[] getImgByte() {
        return imgByte;
    }

    public String getJson() {
        return json;
    }

    public String getMethod() {
        return method;
    }

    public int getPosition() {
        return position;
    }

    /**
     * 获取tag
     *
     * @return tag
     */

    public String getTag() {
        return tag;
    }

    /**
     * 获取tryAgainCount
     *
     * @return tryAgainCount
     */

    public int getTryAgainCount() {
        return tryAgainCount;
    }

    /**
     * 获取type
     *
     * @return type
     */
    public Integer getType() {
        // The int field is boxed on return, so the result is never null, and an unset type reads
        // as 0.
        return type;
    }

    /**
     * 获取url
     *
     * @return url
     */

    public String getUrl() {
        return url;
    }



    /**
     * The array reference is stored as given, so later writes by the caller to that array are seen
     * through getImgByte().
     */
    public ApiBuilder imgByte(byte[] imgByte) {
        this.imgByte = imgByte;
        return this;
    }

    /**
     * Writes the same field as showDialog(...), so either method may be used and the later call
     * wins.
     */
    public ApiBuilder isShowDialog(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
        return this;
    }

    /**
     * 获取isShowDialog
     *
     * @return isShowDialog
     */

    public boolean isShowDialog() {
        return isShowDialog;
    }

    public ApiBuilder json(String json) {
        this.json = json;
        return this;
    }

    public ApiBuilder method(String method) {
        this.method = method;
        return this;
    }

    /**
     * Stores into the data field, which is read back by getData(), not by a getter named after
     * this method.
     */
    public ApiBuilder param(IdvRequestData data) {
        this.data = data;
        return this;
    }

    public ApiBuilder position(int position) {
        this.position = position;
        return this;
    }

    /**
     * Keeps the caller's map itself, so entries the caller adds to it afterwards appear in
     * getArguments().
     */
    public ApiBuilder setArguments(Map<String, String> arguments) {
        this.arguments = arguments;
        return this;
    }

    /**
     * 设置position
     *
     * @param position
     */

    public void setPosition(int position) {
        // Has the same effect as position(int) but returns nothing, so it cannot be used inside a
        // call chain.
        this.position = position;
    }

    public ApiBuilder showDialog(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
        return this;
    }

    public ApiBuilder tag(String tag) {
        this.tag = tag;
        return this;
    }

    public ApiBuilder tryAgainCount(int tryAgainCount) {
        this.tryAgainCount = tryAgainCount;
        return this;
    }

    public ApiBuilder type(int type) {
        this.type = type;
        return this;
    }

    public ApiBuilder url(String url) {
        this.url = url;
        return this;
    }


}
