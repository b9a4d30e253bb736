package com.telletro.boc.authapp.model;

import java.util.List;

/**
 * Device models on which the embedded fingerprint authenticators may be used.
 */
public class DeviceModelList {
    private List<String> models;

    public List<String> getModels() {
        return models;
    }
}
