/*
 * Builds the final result payload and encrypts it. Cropped images from CropImageTask are
 * Base64-encoded into a JSON object. The object also gets client config, security config, meta
 * info, device info, build version, trace id and, when present, the compressed client log. The
 * JSON text is encrypted through ToygerDoc, with the recorder notified before and after. On cipher
 * code 0 the ciphertext is written to a blob file and the task succeeds; otherwise the code and
 * message become outputs and the task fails.
 */
package com.drabelio.zeta.task;

import android.net.Uri;
import android.os.Build;

import com.drabelio.zeta.core.config.ClientConfigManager;
import com.drabelio.zeta.service.ServiceLocator;
import com.drabelio.zeta.bio.BioMetaInfo;
import com.drabelio.zeta.platform.bean.DeviceInfoBean;
import com.drabelio.zeta.task.engine.TaskEngine;
import com.drabelio.zeta.toyger.algorithm.TGCipherResult;
import com.drabelio.zeta.toyger.algorithm.TGCipherType;
import com.drabelio.zeta.toyger.algorithm.ToygerDoc;
import com.drabelio.zeta.util.ZetaUtils;
import com.drabelio.zeta.util2.DeviceUtils;
import com.drabelio.zeta.util2.FileUtils2;
import com.drabelio.zeta.util2.ZetaLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GenerateResultDataTask extends DocTaskBase {
    private static final String TAG = "GenerateResultDataTask";

    /**
     * Writes the text to "<fileName>.txt" inside the "blob" folder of the activity's external
     * cache location, for example secureData.txt.
     */
    private void saveBlobFile(String secureData, String fileName) {
        Uri blobDirUri = FileUtils2.externalCacheUri(activity, "blob");
        File blobDir = new File(blobDirUri.getPath());
        File secureDataFile = new File(blobDir.getPath() + "/" + fileName + ".txt");
        ZetaLog.logDebug(TAG, "save blob to file: " + secureDataFile);
        FileUtils2.writeText(secureDataFile, secureData, false);
    }

    @Override
    public void start(TaskEngine engine, HashMap<String, Object> inputs) {
        super.start(engine, inputs);

        JSONObject data = new JSONObject();
        HashMap<String, String> statDataMap = new HashMap<>();
        try {
            HashMap<String, byte[]> cropImageMap = (HashMap<String, byte[]>) getInput(CropImageTask.CROP_IMAGE_MAP);
            for (Map.Entry<String, byte[]> entry : cropImageMap.entrySet()) {
                // This per-image catch means an image that cannot be added is logged and skipped
                // while the others still go in.
                try {
                    String encodeImage = ZetaUtils.encodeBase64Safe(entry.getValue());
                    data.put(entry.getKey(), encodeImage);
                    // The size statistics are Base64 character counts divided by 1024 with integer
                    // division. They are reported with the raw data when encryption starts.
                    statDataMap.put(entry.getKey(), encodeImage.length() / 1024 + "kb");
                } catch (JSONException e) {
                    ZetaLog.logThrowable(e);
                }
            }

            // A JSONException in any metadata put ends this block early, so later fields are
            // missing, but encryption still runs on whatever was added.
            data.put("pageNo", ClientConfigManager.getInstance().getClientConfig().page);
            data.put("clientCfg", ZetaUtils.toJsonDefault(ClientConfigManager.getInstance().getClientConfig()));
            data.put("securityConfig", ClientConfigManager.getInstance().getSecurityConfig());
            data.put("metaInfo", BioMetaInfo.getMetaInfo());
            DeviceInfoBean deviceInfoBean = new DeviceInfoBean.Builder()
                    .packageName(activity.getPackageName())
                    .appVersion(ZetaUtils.getAppVersionName(activity))
                    .model(Build.MODEL)
                    .os("android")
                    .deviceId(DeviceUtils.getDeviceId())
                    .build();
            data.put("deviceInfo", ZetaUtils.toJsonDefault(deviceInfoBean));

            data.put("sdkBuildVersion", "4.4.2.230327170919");
            data.put("zetaTraceId", ServiceLocator.traceId);
            // The clientLog field is present only when ClientLogZipTask produced output earlier
            // with the same inputs.
            if (getInput(ClientLogZipTask.CLIENT_LOG_KEY) != null) {
                data.put("clientLog", getInput(ClientLogZipTask.CLIENT_LOG_KEY));
            }
        } catch (JSONException e) {
            ZetaLog.logThrowable(e);
        }

        String rawData = data.toString();
        ZetaLog.logDebug(TAG, "onToygerSuccess: " + rawData.length());
        resultCollector.reportEncryptStart(rawData, statDataMap);
        TGCipherResult encryptResult = ToygerDoc.toygerCipher(rawData, TGCipherType.TGCipherTypeEncryptRedData.getType());
        // Reported whatever the cipher result is, before success or failure is decided.
        resultCollector.reportZtechExit();
        // Only cipherCode 0 counts as success. Any other value is passed out as a string code, so
        // 3 gives code "3".
        if (encryptResult.cipherCode == 0) {
            String secureData = encryptResult.cipherContent;
            saveBlobFile(secureData, "secureData");
            ZetaLog.logDebug(TAG, "secureData " + secureData);
            resultCollector.reportEncryptEnd(secureData);
            succeed();
        } else {
            putOutput("code", String.valueOf(encryptResult.cipherCode));
            putOutput("message", "encryt secure data error, errorCode: " + encryptResult.cipherCode);
            fail();
        }
    }
}
