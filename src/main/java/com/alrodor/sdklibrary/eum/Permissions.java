package com.alrodor.sdklibrary.eum;

import android.Manifest;

/**
 * Run-time permissions the IDV SDK asks for.
 */
public enum Permissions {

    CAMERA(Manifest.permission.CAMERA);

    private final String permission;

    Permissions(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
