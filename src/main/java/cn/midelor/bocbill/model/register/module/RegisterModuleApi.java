package cn.midelor.bocbill.model.register.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.support.network.ResponseParser;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.OkHttpManager;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.Base64;
import cn.midelor.bocbill.support.utils.CertsDownloadManager;
import cn.midelor.bocbill.support.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 注册资料图片上传：图片以随机 AES 密钥加密，密钥用下载的服务器证书公钥（RSA）加密，
 * 以 multipart 方式提交到 register/uploadImage；应答按普通接口解密验签。
 */
public class RegisterModuleApi {

    private static final String TAG = "RegisterModuleApi";

    static final String UPLOAD_PATH = "bocbill/api/register/uploadImage";

    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * 上传结果，在主线程回调
     */
    public interface UploadCallback {
        void onUploadResult(boolean success, UploadResponseEntity entity);
    }

    private RegisterModuleApi() {
    }

    /**
     * 取服务器证书（已下载过则直接返回），结果在主线程回调
     */
    public static void loadCertificates(Context context, final RequestCallback<Certificate[]> callback) {
        CertsDownloadManager.getInstance().loadCertificates(context, false, new CertsDownloadManager.OnCertDownLoadListener() {
            @Override
            public void onCertsDownLoaFinish(boolean success, Certificate[] certificates) {
                if (success && certificates != null && certificates.length > 0) {
                    callback.onSuccess(certificates);
                } else {
                    callback.onFailure(ErrorCode.CONTENT_TIME_OUT.code, AndroidUtils.getErrorString(ErrorCode.CONTENT_TIME_OUT));
                }
            }
        });
    }

    /**
     * 加密并上传图片。网络请求在调用线程同步执行（不可在主线程调用）。
     *
     * @param file         图片文件
     * @param imageType    图片类型（服务器用来区分证件）
     * @param certificates 服务器证书，取第一张有效的 RSA 证书加密
     */
    public static void uploadImage(Context context, File file, String imageType, Certificate[] certificates, UploadCallback callback) {
        new UploadRequest(imageType, callback).upload(file, certificates);
    }

    private static final class UploadRequest extends BaseApiRequest<UploadResponseEntity> {

        private final String imageType;
        private final UploadCallback uploadCallback;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        UploadRequest(String imageType, UploadCallback uploadCallback) {
            this.imageType = imageType;
            this.uploadCallback = uploadCallback;
            this.path = UPLOAD_PATH;
        }

        void upload(File file, Certificate[] certificates) {
            PublicKey publicKey = selectKey(certificates);
            if (file == null || !file.isFile() || publicKey == null) {
                LogUtils.e(TAG, "no image file or no usable certificate");
                onFail(ErrorCode.CONTENT_TIME_OUT.code, AndroidUtils.getErrorString(ErrorCode.CONTENT_TIME_OUT));
                return;
            }
            String responseBody;
            try {
                SecureRandom random = new SecureRandom();
                String symmetricKey = randomKey(random);
                byte[] iv = new byte[16];
                random.nextBytes(iv);

                Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
                aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(symmetricKey.getBytes("utf-8"), "AES"), new IvParameterSpec(iv));
                byte[] encryptedImage = aes.doFinal(readFile(file));

                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.ENCRYPT_MODE, publicKey);
                String token = Base64.encodeBytes(rsa.doFinal(symmetricKey.getBytes("utf-8")));

                RequestBody body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("header", buildCommonParams().toString())
                        .addFormDataPart("imageType", imageType)
                        .addFormDataPart("token", token)
                        .addFormDataPart("iv", Base64.encodeBytes(iv))
                        .addFormDataPart("file", file.getName(), RequestBody.create(OCTET_STREAM, encryptedImage))
                        .build();
                Request request = new Request.Builder()
                        .url(getBaseUrl())
                        .addHeader("Connection", "keep-alive")
                        .addHeader("NEED_LOGIN", "0")
                        .addHeader("NEED_ENCRYPT", "1")
                        .addHeader("IGNORE_INTERCEPTOR", "0")
                        .post(body)
                        .build();
                OkHttpClient client = OkHttpManager.getInstance().buildClient()
                        .connectTimeout(75, TimeUnit.SECONDS)
                        .readTimeout(75, TimeUnit.SECONDS)
                        .writeTimeout(75, TimeUnit.SECONDS)
                        .build();
                Response response = client.newCall(request).execute();
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        onFail(ErrorCode.CONTENT_TIME_OUT.code, AndroidUtils.getErrorString(ErrorCode.CONTENT_TIME_OUT));
                        return;
                    }
                    responseBody = response.body().string();
                } finally {
                    response.close();
                }
            } catch (IOException | GeneralSecurityException e) {
                LogUtils.e(TAG, Log.getStackTraceString(e));
                onFail(ErrorCode.CONTENT_TIME_OUT.code, AndroidUtils.getErrorString(ErrorCode.CONTENT_TIME_OUT));
                return;
            }
            new ResponseParser().parse(responseBody, this, UploadResponseEntity.class);
        }

        @Override
        public void onFail(final String errCode, final String errMsg) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!handleErrorCode(errCode, errMsg) && uploadCallback != null) {
                        uploadCallback.onUploadResult(false, null);
                    }
                }
            });
        }

        @Override
        public void onResult(final Object object) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (uploadCallback == null) {
                        return;
                    }
                    if (object instanceof UploadResponseEntity) {
                        uploadCallback.onUploadResult(true, (UploadResponseEntity) object);
                    } else {
                        uploadCallback.onUploadResult(false, null);
                    }
                }
            });
        }

        private static PublicKey selectKey(Certificate[] certificates) {
            if (certificates == null) {
                return null;
            }
            for (Certificate certificate : certificates) {
                if (certificate == null || !"RSA".equals(certificate.getPublicKey().getAlgorithm())) {
                    continue;
                }
                if (certificate instanceof X509Certificate) {
                    try {
                        ((X509Certificate) certificate).checkValidity();
                    } catch (GeneralSecurityException e) {
                        continue;
                    }
                }
                return certificate.getPublicKey();
            }
            return null;
        }

        private static String randomKey(SecureRandom random) {
            StringBuilder key = new StringBuilder(32);
            for (int i = 0; i < 32; i++) {
                key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
            }
            return key.toString();
        }

        private static byte[] readFile(File file) throws IOException {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        }
    }
}
