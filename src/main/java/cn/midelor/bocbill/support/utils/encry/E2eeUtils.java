/*
 * Wraps CryptoOperation to build encrypted blocks for a PIN change, and for login or PIN setup,
 * from three key strings plus the PIN data. Each call makes a fresh CryptoOperation, builds the
 * block with operation code 0x12, then reads that object's status. Only status 0 returns the
 * block. Any other status, or an exception, is logged and leaves the empty-string result, so
 * callers must check for an empty string.
 */
package cn.midelor.bocbill.support.utils.encry;

import android.util.Log;

import cn.midelor.bocbill.support.utils.LogUtils;

import lordador.CryptoOperation;

public class E2eeUtils {
    static private final String TAG = E2eeUtils.class.getSimpleName();

    /**
     * 创建pin码加密数据
     */
    public static String getChangePin(String caGaGGC, String caSigModGGC, String caSigExpGGC, String caKenciph, String pin) {
        // The empty string is the failure value and stays unless the status check passes.
        String result = "";
        String e2eeBlock = null;

        CryptoOperation cryptoOperation = new CryptoOperation();
        try {
            int cosOp = 0x12;
            // The key strings are passed on in the order they arrive; only the local names differ
            // from the parameter names.
            String cosRSA = caGaGGC;
            String cosRSAExpo = caSigModGGC;
            String serverKey = caSigExpGGC;
            String dataTosent = caKenciph;

            e2eeBlock = cryptoOperation.buildResult((byte) cosOp, cosRSA, cosRSAExpo, serverKey, dataTosent, pin);

            // Status is read from the same instance right after buildResult, so it describes that
            // call.
            int status = cryptoOperation.getStatus();

            if (status == 0) {
                result = e2eeBlock;
            } else if (cryptoOperation.isRetryable(status)) {
                LogUtils.e(TAG, "error=" + status);
            } else if (cryptoOperation.isError(status)) {
                LogUtils.e(TAG, "error=" + status);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * 创建加密数据
     */
    public static String getLoginOrSetPin(String caGaGGC, String caSigModGGC, String caSigExpGGC, String caPin) {
        String result = "";
        try {
            CryptoOperation cryptoOperation = new CryptoOperation();
            // Same flow as getChangePin, but with one input value, caPin, and no separate PIN
            // argument.
            String e2eeBlock = cryptoOperation.buildSingleResult((byte) 0x12, caGaGGC, caSigModGGC, caSigExpGGC, caPin);
            int status = cryptoOperation.getStatus();
            if (status == 0) {
                result = e2eeBlock;
            } else if (cryptoOperation.isRetryable(status)) {
                LogUtils.e(TAG, "error=" + status);
            } else if (cryptoOperation.isError(status)) {
                LogUtils.e(TAG, "error=" + status);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, Log.getStackTraceString(e));
        }
        return result;
    }
}
