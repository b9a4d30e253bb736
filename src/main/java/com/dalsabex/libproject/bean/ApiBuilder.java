/*
 * Holds the settings for one request as a chainable value object. build() makes an empty instance,
 * each fluent setter assigns one field and returns the same instance, and plain getters read the
 * fields back. Fields never set keep Java defaults, except the dialog flag.
 */
package com.dalsabex.libproject.bean;

import android.content.Context;

import java.io.Serializable;
import java.util.Map;

@SuppressWarnings("unused")
public class ApiBuilder implements Serializable {
    private Context context;
    private int command;
    private String url;
    private FRPBaseParams data;
    private int type;
    private String json;
    private Map<String, String> arguments;
    private int tryAgainCount;
    /**
     * Starts true, so the dialog flag reads true unless isShowDialog(false) or showDialog(false)
     * is called; both of those setters write this same field.
     */
    private boolean isShowDialog = true;
    private String method;
    private int position;
    private byte[] imgByte;
    private String tag;

    /**
     * Returns a new instance on each call, so separate request chains never share fields.
     */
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

    public int getCommand() {
        return command;
    }

    public Context getContext() {
        return context;
    }

    public FRPBaseParams getData() {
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

    public String getTag() {
        return tag;
    }

    public int getTryAgainCount() {
        return tryAgainCount;
    }

    /**
     * Boxes the int field, so the result is never null and is 0 when type(int) was never called.
     */
    public Integer getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Keeps the caller's array reference rather than a copy, so later writes to that array show
     * through getImgByte().
     */
    public ApiBuilder imgByte(byte[] imgByte) {
        this.imgByte = imgByte;
        return this;
    }

    public ApiBuilder isShowDialog(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
        return this;
    }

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

    public ApiBuilder param(FRPBaseParams data) {
        this.data = data;
        return this;
    }

    public ApiBuilder position(int position) {
        this.position = position;
        return this;
    }

    /**
     * Stores the given map itself, so entries added to it by the caller afterwards are seen by
     * getArguments().
     */
    public ApiBuilder setArguments(Map<String, String> arguments) {
        this.arguments = arguments;
        return this;
    }

    /**
     * Writes the same field as position(int) but returns nothing, so it cannot be used inside a
     * chain.
     */
    public void setPosition(int position) {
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
