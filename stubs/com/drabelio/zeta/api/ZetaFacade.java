// Stand-in for the ZOLOZ "Zeta" SDK (com.drabelio.zeta.api, vendor library not in any registry).
// start() checks the licence (a stand-in cannot verify the vendor's licence: always refused, 50001), business id and
// security configuration the IDV server issued (refused: 5xxxx), then runs the scan the config asks for:
// a document page (ZetaDocConfig) on ZetaDocCaptureActivity with the device camera (the picture is a camera preview
// frame), a face (ZetaFaceConfig) on the SDK's ZFaceGroupActivity (Toyger engine; the result sealed for the server is
// the secure data file GenerateResultDataTask writes). The outcome comes back on the main thread as the vendor's:
// SUCCESS 10000 with secureData (the page, or the sealed face result), cancel 6xxxx (63000 when the time-out passed)
// or 2xxxx (face), failures 3xxxx/5xxxx with their codes.
package com.drabelio.zeta.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class ZetaFacade {

    static final int CODE_SUCCESS = 10000;
    static final int CODE_CAMERA_FAILED = 30001;
    static final int CODE_BUSY = 30002;
    static final int CODE_NO_LICENSE = 50001;
    static final int CODE_NO_SECURITY_CONFIG = 50002;
    static final int CODE_NO_BIZ_ID = 50003;
    static final int CODE_CANCELLED = 60001;
    static final int CODE_TIMEOUT = 63000;

    private static final ZetaFacade INSTANCE = new ZetaFacade();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ZetaCallback pending;
    private ZetaConfig pendingConfig;

    private ZetaFacade() {
    }

    public static ZetaFacade getInstance() {
        return INSTANCE;
    }

    /** The vendor's signed licence cannot be verified by a stand-in: every licence is refused. */
    private static boolean licenceVerified(String license) {
        return false;
    }

    public void start(Activity activity, ZetaConfig config, String metaInfo, ZetaCallback callback) {
        if (config == null || !licenceVerified(config.license)) {
            deliver(callback, fail(CODE_NO_LICENSE));
            return;
        }
        run(activity, config, metaInfo, callback);
    }

    /** the scan, once the licence is verified */
    private void run(Activity activity, ZetaConfig config, String metaInfo, ZetaCallback callback) {
        if (TextUtils.isEmpty(metaInfo)) {
            deliver(callback, fail(CODE_NO_SECURITY_CONFIG));
            return;
        }
        if (TextUtils.isEmpty(config.bizId)) {
            deliver(callback, fail(CODE_NO_BIZ_ID));
            return;
        }
        synchronized (this) {
            if (pending != null) {
                deliver(callback, fail(CODE_BUSY));
                return;
            }
            pending = callback;
            pendingConfig = config;
        }
        com.drabelio.zeta.core.config.ClientConfigManager.getInstance().init(activity, config, metaInfo);
        if (config instanceof ZetaFaceConfig) {
            final android.content.Context context = activity.getApplicationContext();
            new java.io.File(com.drabelio.zeta.util2.FileUtils2.getSecureDataPath(context)).delete();
            com.drabelio.zeta.face.base.BaseActivity.resultListener = new com.drabelio.zeta.face.result.ResultListener() {
                @Override
                public void onResult(com.drabelio.zeta.face.result.ResultHolder holder) {
                    finishFace(holder.getStatus(), com.drabelio.zeta.util2.FileUtils2.readText(
                            com.drabelio.zeta.util2.FileUtils2.getSecureDataPath(context)));
                }
            };
            activity.startActivity(new Intent(activity, com.drabelio.zeta.zface.activity.ZFaceGroupActivity.class));
            return;
        }
        Intent intent = new Intent(activity, ZetaDocCaptureActivity.class);
        intent.putExtra(ZetaDocCaptureActivity.EXTRA_PAGE, config.page);
        intent.putExtra(ZetaDocCaptureActivity.EXTRA_TIMEOUT, config.timeOutSeconds);
        intent.putExtra(ZetaDocCaptureActivity.EXTRA_LOCALE, config.locale);
        activity.startActivity(intent);
    }

    /** the face scan ended with the status of its page and the secure data it sealed */
    private void finishFace(int status, String secureData) {
        ZetaCallback callback;
        synchronized (this) {
            callback = pending;
            pending = null;
            pendingConfig = null;
        }
        boolean success = status == CODE_SUCCESS && !TextUtils.isEmpty(secureData);
        deliver(callback, new ZetaResponse(new ZetaResponse.Result(success ? "SUCCESS"
                : com.drabelio.zeta.face.result.ResultCode.fromErrorCode(status).code, status), success ? secureData : null));
    }

    /** called by the scan screen when it ends */
    void finish(int resultCode, byte[] jpeg) {
        ZetaCallback callback;
        ZetaConfig config;
        synchronized (this) {
            callback = pending;
            config = pendingConfig;
            pending = null;
            pendingConfig = null;
        }
        if (callback == null) {
            return;
        }
        if (resultCode == CODE_SUCCESS && jpeg != null && jpeg.length > 0) {
            String secureData = "{\"bizId\":\"" + config.bizId + "\",\"page\":" + config.page + ",\"image\":\""
                    + android.util.Base64.encodeToString(jpeg, android.util.Base64.NO_WRAP) + "\"}";
            deliver(callback, new ZetaResponse(new ZetaResponse.Result("SUCCESS", CODE_SUCCESS), secureData));
        } else {
            deliver(callback, new ZetaResponse(new ZetaResponse.Result(
                    resultCode >= 60000 ? "CANCEL" : "FAIL", resultCode == CODE_SUCCESS ? CODE_CAMERA_FAILED : resultCode),
                    null));
        }
    }

    private static ZetaResponse fail(int code) {
        return new ZetaResponse(new ZetaResponse.Result("FAIL", code), null);
    }

    private void deliver(final ZetaCallback callback, final ZetaResponse response) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(response);
            }
        });
    }
}
