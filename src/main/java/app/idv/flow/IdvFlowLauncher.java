/*
 * Builds an IdvRequestData from the caller's personal and bank details plus device information,
 * then opens a library activity with startActivityForResult. startIdvFlow first runs a parameter
 * check through IdvCaptureFlow, and the reply's flag picks the index activity, the BCP index
 * activity or the error fallback. startCheckIdFlow opens the ID check activity directly.
 * startCertConfig installs certificates, then opens the certificate activity. The request is kept
 * in the request field, which the asynchronous callbacks read when they run, and the chosen flag
 * is also written to AppConfig.bcpFlag.
 */
package app.idv.flow;

import android.app.Activity;
import android.content.Intent;

import com.alrodor.sdklibrary.activity.IdvBCPIndexActivity;
import com.alrodor.sdklibrary.activity.IdvCheckIDActivity;
import com.alrodor.sdklibrary.activity.IdvConfigCertsActivity;
import com.alrodor.sdklibrary.activity.IdvIndexActivity;
import com.alrodor.sdklibrary.bean.ApiBuilder;
import com.alrodor.sdklibrary.bean.BaseResponseBean;
import com.alrodor.sdklibrary.bean.IdvBCPTransmitData;
import com.alrodor.sdklibrary.bean.IdvRequestData;

import app.net.HttpClientManager;
import app.request.IdvApiClient;
import idv.config.IdvConfig;
import listener.ErrorListener;

import util.AppConfig;
import util.CacheStore;
import util.DeviceInfoUtil;
import util.DeviceNetworkUtil;
import util.DeviceScreenUtil;
import util.IdvAnalytics;
import util.IdvJournalTracker;

import java.security.cert.Certificate;
import java.util.UUID;

public class IdvFlowLauncher {

    /**
     * Fallback: overwrites the flag, logs the failure code and message as command 100, and opens
     * the index activity with request code 260 carrying PARAMS only, without BCPPARAMS.
     */
    private void startIndexWithError(IdvRequestData idvRequestData, String code, String msg, Activity activity) {
        AppConfig.bcpFlag = "jumio"; //stands by BCP service fail, jumio will be a default solution.
        IdvApiClient.getInstance().sendJournalLog(ApiBuilder.build()
                .param(idvRequestData).command(100), "GetServerParam error, pass BCPFlag = " + code + ", pass msg = " + msg);
        Intent intentIndex = new Intent(activity, IdvIndexActivity.class);
        intentIndex.putExtra("PARAMS", idvRequestData);
        activity.startActivityForResult(intentIndex, 260);
    }

    /**
     * Uses the same request code 260 as the other index paths, so the caller sees one code
     * whichever activity opened.
     */
    private void startBcpIndex(IdvRequestData idvRequestData, IdvBCPTransmitData idvbcpTransmitData, Activity activity) {
        Intent intentIndex = new Intent(activity, IdvBCPIndexActivity.class);
        intentIndex.putExtra("PARAMS", idvRequestData);
        intentIndex.putExtra("BCPPARAMS", idvbcpTransmitData);
        activity.startActivityForResult(intentIndex, 260);
    }

    /**
     * Set by both start methods. A later start call replaces it, and the startIdvFlow callbacks
     * use whatever value it holds when they run.
     */
    private IdvRequestData request;

    public void startIdvFlow(String name, String surname, String dateOfBirth, String gender,
                             String nationalIDNumber, String homeAddress, String phoneNumber, String bankName,
                             String bankAcc, String serviceID, final Activity activity) {
        // Global setup runs before the request is built: the started flag, configuration, the
        // cache store, and analytics initialised with the national ID number.
        AppConfig.flowStarted = true;
        IdvConfig.INSTANCE.loadConfig(activity);
        CacheStore.store(activity, "IDV");
        IdvAnalytics.init(activity, nationalIDNumber);
        // This local shadows the field until it is copied into it just below. The anonymous
        // listener reads the field.
        IdvRequestData request = new IdvRequestData(DeviceInfoUtil.getDeviceId(activity),
                name, surname, dateOfBirth, gender, nationalIDNumber, homeAddress,
                phoneNumber, serviceID,
                DeviceInfoUtil.getSerialNumber(activity),
                DeviceNetworkUtil.getNetworkType(activity),
                DeviceScreenUtil.getScreenInfo(activity),
                DeviceInfoUtil.getMacAddress(activity),
                bankName, bankAcc);

        this.request = request;
        request.setDeviceNetWork(DeviceNetworkUtil.getNetworkType(activity));
        request.setDeviceScreen(DeviceScreenUtil.getScreenInfo(activity));
        request.setDeviceMacAddress(DeviceInfoUtil.getMacAddress(activity));
        request.setAppID(DeviceInfoUtil.getDeviceId(activity));

        // Image parameters are null because only command 101 is issued here.
        new IdvCaptureFlow(activity, request, null, new ErrorListener() {
            @Override
            public void onError(String code, String msg) {
                // A fresh journal number is made from a random UUID with its hyphens removed, so
                // 8-4-4-4-12 groups become 32 hex characters. It is shared with the journal
                // tracker before the fallback opens.
                IdvFlowLauncher.this.request.setIdvJnlNo(UUID.randomUUID().toString().trim().replaceAll("-", ""));
                IdvJournalTracker.getInstance().setJournalNo(IdvFlowLauncher.this.request.getIdvJnlNo());
                startIndexWithError(IdvFlowLauncher.this.request, code, msg, activity);
            }

            @Override
            public void onResult(BaseResponseBean.RequestResult result) {
                if (result == null) {
                    startIndexWithError(IdvFlowLauncher.this.request, "DJ012", "getBCPParams empty", activity);
                    return;
                }

                // Copies the reply's tracking, voice, video, tutorial URL, licence, biz id,
                // security and flag settings into the extra for the next activity.
                IdvBCPTransmitData idvbcpTransmitData = new IdvBCPTransmitData();
                idvbcpTransmitData.setTrackingOnOff(result.getEwahkTrackOnOff());
                idvbcpTransmitData.setTrackingFlag(result.getTrackingFlag());
                idvbcpTransmitData.setVoiceOnOff(result.getVoiceOnOff());
                idvbcpTransmitData.setVideoOnOff(result.getVideoOnOff());
                idvbcpTransmitData.setTutorialVideoUrlT(result.getTutorialVideoUrlT());
                idvbcpTransmitData.setTutorialVideoUrlS(result.getTutorialVideoUrlS());
                idvbcpTransmitData.setTutorialVideoUrlE(result.getTutorialVideoUrlE());
                idvbcpTransmitData.setLicense(result.getLicense());
                idvbcpTransmitData.setBizId(result.getBizId());
                idvbcpTransmitData.setSecurityConfig(result.getSecurityConfig());
                idvbcpTransmitData.setBcpFlag(result.getBcpFlag());

                // The biz id becomes the journal number for both the request and the journal
                // tracker.
                IdvFlowLauncher.this.request.setIdvJnlNo(result.getBizId());
                IdvFlowLauncher.this.request.setBcpFlag(result.getBcpFlag());
                IdvJournalTracker.getInstance().setJournalNo(result.getBizId());

                AppConfig.bcpFlag = result.getBcpFlag();
                // The constant sits on the left of equals, so a null flag reaches the final else
                // and the fallback message reads "BCPFlag =null". Two flag values open the index
                // activity with both extras.
                if ("only jumio".equals(AppConfig.bcpFlag) || "jumio".equals(AppConfig.bcpFlag)) {
                    Intent intentIndex = new Intent(activity, IdvIndexActivity.class);
                    intentIndex.putExtra("PARAMS", IdvFlowLauncher.this.request);
                    intentIndex.putExtra("BCPPARAMS", idvbcpTransmitData);
                    activity.startActivityForResult(intentIndex, 260);
                } else if ("drabelio".equals(AppConfig.bcpFlag)) {
                    startBcpIndex(IdvFlowLauncher.this.request, idvbcpTransmitData, activity);
                } else {
                    //if no plugin to stand by, jumio will be a default solution.
                    startIndexWithError(IdvFlowLauncher.this.request, "DJ012", "BCPFlag =" + AppConfig.bcpFlag, activity);
                }
            }
        }).startCheckFlow();
    }

    /**
     * Builds a fresh request into the field and opens the ID check activity with request code 534.
     * Unlike startIdvFlow, it runs no server check and sets no flag, cache or analytics.
     */
    public void startCheckIdFlow(String name, String surname, String dateOfBirth, String gender,
                                 String nationalIDNumber, String homeAddress, String phoneNumber, String bankName,
                                 String bankAcc, String serviceID, final Activity activity) {
        IdvConfig.INSTANCE.loadConfig(activity);
        request = new IdvRequestData(DeviceInfoUtil.getDeviceId(activity),
                name, surname, dateOfBirth, gender, nationalIDNumber, homeAddress,
                phoneNumber, serviceID,
                DeviceInfoUtil.getSerialNumber(activity),
                DeviceNetworkUtil.getNetworkType(activity),
                DeviceScreenUtil.getScreenInfo(activity),
                DeviceInfoUtil.getMacAddress(activity),
                bankName, bankAcc);
        request.setAppID(DeviceInfoUtil.getDeviceId(activity));
        request.setDeviceNetWork(DeviceNetworkUtil.getNetworkType(activity));
        request.setDeviceScreen(DeviceScreenUtil.getScreenInfo(activity));
        request.setDeviceMacAddress(DeviceInfoUtil.getMacAddress(activity));

        Intent intentIndex = new Intent(activity, IdvCheckIDActivity.class);
        intentIndex.putExtra("PARAMS", request);
        activity.startActivityForResult(intentIndex, 534);
    }

    public void startCertConfig(Certificate[] certificates, Activity activity) {
        // The certificates go to the HttpClientManager singleton before the activity opens with
        // request code 257.
        HttpClientManager.getInstance().setCertificates(certificates);
        Intent intent = new Intent(activity, IdvConfigCertsActivity.class);
        activity.startActivityForResult(intent, 257);
    }
}
