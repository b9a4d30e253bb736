package com.nortato.utils;

import android.content.Context;

import com.scottyab.rootbeer.RootBeer;

/**
 * Root 检测（RootBeer 的各项检查）。错误码由命中的检查项编号组成，例如 "37" 表示第3、7项命中：
 * 1 Root 管理应用，2 危险应用，3 su 文件，4 危险系统属性，5 系统分区可写，6 test-keys 签名，7 su 可执行，8 原生检测，9 Magisk
 */
public class BOCLFRootUtils {

    private static final String TAG = "BOCLFRootUtils";

    private static Context checkedFor;
    private static String errorCode = "";

    public static boolean checkRoot(Context context) {
        return getRootErrorCode(context).length() > 0;
    }

    /**
     * @return 命中的检查项编号；未 Root 时为空串
     */
    public static synchronized String getRootErrorCode(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (checkedFor != app) {
            errorCode = runChecks(app);
            checkedFor = app;
            BOCLFLogUtil.d(TAG, "root check result: [" + errorCode + "]");
        }
        return errorCode;
    }

    private static String runChecks(Context context) {
        RootBeer rootBeer = new RootBeer(context);
        StringBuilder code = new StringBuilder();
        if (rootBeer.detectRootManagementApps()) code.append('1');
        if (rootBeer.detectPotentiallyDangerousApps()) code.append('2');
        if (rootBeer.checkForBinary("su")) code.append('3');
        if (rootBeer.checkForDangerousProps()) code.append('4');
        if (rootBeer.checkForRWPaths()) code.append('5');
        if (rootBeer.detectTestKeys()) code.append('6');
        if (rootBeer.checkSuExists()) code.append('7');
        if (rootBeer.checkForRootNative()) code.append('8');
        if (rootBeer.checkForMagiskBinary()) code.append('9');
        return code.toString();
    }
}
