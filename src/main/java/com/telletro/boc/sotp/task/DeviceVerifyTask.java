package com.telletro.boc.sotp.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FioApiClient;
import com.telletro.boc.sotp.model.DeviceInfo;
import com.telletro.boc.sotp.model.SoftTokenDeviceVerifyRequest;
import com.telletro.boc.sotp.model.SoftTokenDeviceVerifyResponse;

/**
 * Asks the relying party whether this device may use the soft token with the given authentication
 * type (sotp/v1/deviceVerifyRequests). Blocks until the answer arrives.
 */
public class DeviceVerifyTask {

    private final Context context;
    private final String authType;

    public DeviceVerifyTask(Context context) {
        this(context, null);
    }

    public DeviceVerifyTask(Context context, String authType) {
        this.context = context;
        this.authType = authType;
    }

    /**
     * @return the server's answer, or null when the server could not be asked
     */
    public SoftTokenDeviceVerifyResponse process() {
        final SoftTokenDeviceVerifyRequest request = new SoftTokenDeviceVerifyRequest();
        request.setFioId(AppPreferences.getFioKey());

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setOs(Build.VERSION.RELEASE != null ? "AOS" + Build.VERSION.RELEASE : "");
        deviceInfo.setBrand(Build.MANUFACTURER);
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setAuthType(authType);
        deviceInfo.setAppId(FioApiClient.getRelyingPartyAppId(context));
        request.setDeviceInfo(deviceInfo);

        try {
            return new AsyncTask<Void, Void, SoftTokenDeviceVerifyResponse>() {
                @Override
                protected SoftTokenDeviceVerifyResponse doInBackground(Void... voids) {
                    try {
                        return new FioApiClient(context).verifySoftTokenDevice(request);
                    } catch (RuntimeException e) {
                        // ServerError / CommunicationsException
                        e.printStackTrace();
                        return null;
                    }
                }
            }.execute().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
