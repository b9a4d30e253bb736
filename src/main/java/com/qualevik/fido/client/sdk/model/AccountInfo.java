package com.qualevik.fido.client.sdk.model;

/** An account (user name) the user may choose for authentication. */
public class AccountInfo {
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
