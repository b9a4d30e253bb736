/*
 * Wraps the platform FingerprintManager for a start/stop listening cycle. The constructor looks up
 * the manager only on API 23 and later. startListening returns quietly unless the manager exists,
 * the permission is granted, hardware is present and a fingerprint is enrolled, then starts
 * authentication with a fresh CancellationSignal. stopListening cancels through that same field,
 * which is the only state the two calls share. The callback class only forwards to the superclass,
 * so outcomes reach no other code.
 */
package app.sotp;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.core.content.ContextCompat;

/**
 *指纹帮助类
 */
public class FingerprintHelper {
    // 用于取消指纹识别
    private CancellationSignal cancellationSignal;
    private FingerprintManager fingerprintManager = null;
    private Context context;


    public FingerprintHelper(Context context){
        this.context = context;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Below API 23 the manager stays null, which makes startListening return at its first
            // check.
            this.fingerprintManager = context.getSystemService(FingerprintManager.class);
        }
    }

    // 启动指纹输入监听
    @TargetApi( Build.VERSION_CODES.M )
    public void startListening() {
        // 设备不支持指纹识别，直接返回
        if (fingerprintManager == null) {
            return;
        }

        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) {
            // 没有指纹权限
            return;
        }

        // 是否检测到指纹设备
        if (!fingerprintManager.isHardwareDetected()) {
            return;
        }

        // 只有在设置了指纹后才可用
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            return;
        }

        // 用于之后取消指纹监听
        cancellationSignal = new CancellationSignal();
        try{
            // A null CryptoObject means the scan is not tied to a key. Flags are 0 and the handler
            // is null.
            fingerprintManager.authenticate(null, cancellationSignal, 0, new AuthCallback(), null);
        }catch (Exception e){
            // Any exception is printed and swallowed. cancellationSignal still holds the new
            // signal, so stopListening can cancel it.
            e.printStackTrace();
        }
    }

    // 中止指纹输入监听
    public void stopListening() {
        if (cancellationSignal != null) {
            try{
                // 通过cancel停止指纹监听
                cancellationSignal.cancel();
                // Cleared only after a successful cancel, so a second stopListening does nothing.
                // If cancel throws, the field keeps the signal.
                cancellationSignal = null;
            }catch (Exception e){
                e.printStackTrace();

            }

        }
    }

    // 回调
    @TargetApi( Build.VERSION_CODES.M )
    private class AuthCallback extends FingerprintManager.AuthenticationCallback {

        public AuthCallback(){
            super();
        }

        //  指纹认证出错
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            // Each override here calls only its super method, so errors, failures, help and
            // success are handled nowhere else.
            super.onAuthenticationError(errorCode, errString);
        }

        // 指纹认证失败
        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
        }

        /**
         *  指纹验证帮助信息
         */
        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            super.onAuthenticationHelp(helpCode, helpString);
        }

        // 指纹认证成功
        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
        }


    }
}
