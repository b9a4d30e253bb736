package com.telletro.boc.authapp.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.telletro.boc.authapp.model.DeviceModelList;
import com.telletro.boc.authapp.utils.FioApiClient;

/**
 * Tells whether this device model is on the relying party's list of models allowed to use the
 * embedded fingerprint authenticators.
 */
public class IsInDeviceListTask {

    private final Context context;

    public IsInDeviceListTask(Context context) {
        this.context = context;
    }

    public boolean process() {
        DeviceModelList list;
        try {
            list = new AsyncTask<Void, Void, DeviceModelList>() {
                @Override
                protected DeviceModelList doInBackground(Void... voids) {
                    try {
                        return new FioApiClient(context).getAosDaonWhitelistModels();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }.execute().get();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (list == null || list.getModels() == null) {
            return false;
        }
        for (String model : list.getModels()) {
            if (model != null && model.trim().equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }
}
