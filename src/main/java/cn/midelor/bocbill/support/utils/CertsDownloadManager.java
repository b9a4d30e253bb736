/*
 * Downloads a zip of X.509 certificates over TLS, caches them in the singleton, and reports them
 * to callers through OnCertDownLoadListener. loadCertificates answers from the cache, reports
 * failure when offline, or starts a DownLoadCertsTask. That task's background step calls the
 * synchronized downLoadCertificates, and its main-thread steps show and hide an optional progress
 * dialog. mCertificates and mProgressDialog are shared by every caller, so all callers see one
 * cache and one dialog.
 */
package cn.midelor.bocbill.support.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.midelor.bocbill.support.dialog.Cancelable;
import cn.midelor.bocbill.support.dialog.ProgressDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CertsDownloadManager
{
    private static final String TAG = "CertsDownloadManager";

    public static final int CONNECT_TIME_OUT = 75;

    public static final int READ_TIME_OUT = 75;

    public static final int WRITE_TIME_OUT = 75;

    private static CertsDownloadManager instance = null;

    private static final Object INSTANCE_LOCK = new Object();

    /**
     * Null until a download succeeds; loadCertificates treats an empty array as not loaded, so it
     * downloads again.
     */
    private Certificate[] mCertificates;

    protected ProgressDialog mProgressDialog = null;

    /**
     * Taken from the bocbill.certsUrl system property when set, otherwise the built-in default.
     */
    private String DOWNLOADCERTURL = System.getProperty("bocbill.certsUrl", "https://ewallet.example/api/sysconfig/certs");

    /**
     * Checks once without the lock and again inside it, so threads racing on the first call still
     * construct a single manager.
     */
    public static CertsDownloadManager getInstance()
    {
        if (instance == null)
        {
            synchronized (INSTANCE_LOCK)
            {
                if (instance == null)
                {
                    instance = new CertsDownloadManager();
                }
            }

        }
        return instance;
    }

    public void initCertificate()
    {
        loadCertificates(null, false, null);
    }

    public void initCertificateProjectApp()
    {

        loadCertificates(null, false, new CertsDownloadManager.OnCertDownLoadListener()
        {

            @Override
            public void onCertsDownLoaFinish(boolean success, Certificate[] certificates)
            {
                if (success)
                {
                    LogUtils.i(TAG, "证书初始化成功");
                } else
                {
                    LogUtils.i(TAG, "证书初始化失败");

                }

            }
        });
    }


    /**
     * Null before any successful download; an empty array if the zip held no parsable certificate.
     */
    public Certificate[] getDownloadCerts()
    {
        return mCertificates;
    }

    /**
     * A non-empty cache answers the listener at once, on the caller's thread. With no network the
     * listener gets false and null. Otherwise a task downloads and the listener runs later on the
     * main thread. Example: a first call with the network up downloads, and a second call after
     * success gets the cached array without a request. The context only serves the dialog, so
     * passing null with showDialog true shows nothing.
     */
    public void loadCertificates(Context context, boolean showDialog, OnCertDownLoadListener onCertDownLoadListener)
    {

        if (mCertificates != null && mCertificates.length > 0)
        {
            LogUtils.i(TAG, "Certificates ALREADY EXIT SUCCESS BACK");
            if (onCertDownLoadListener != null)
                onCertDownLoadListener.onCertsDownLoaFinish(true, mCertificates);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable())
        {
            LogUtils.i(TAG, "Certificates NOT EXIT NETWORK ERROR");
            if (onCertDownLoadListener != null)
                onCertDownLoadListener.onCertsDownLoaFinish(false, null);
            return;
        }

        LogUtils.i(TAG, "Certificates NOT EXIT START DOWN");
        // Overlapping tasks are serialized by the synchronized downLoadCertificates, whose cache
        // check lets the later task reuse the first result.
        DownLoadCertsTask downLoadCertsTask = new DownLoadCertsTask(onCertDownLoadListener, context, showDialog);
        downLoadCertsTask.execute();
    }

    private class DownLoadCertsTask extends AsyncTask<Void, Void, Certificate[]>
    {

        private OnCertDownLoadListener onCertDownLoadListener;
        private boolean showDialog;
        private Context mContext;


        public DownLoadCertsTask(OnCertDownLoadListener onCertDownLoadListener, Context context, boolean showDialog)
        {
            this.onCertDownLoadListener = onCertDownLoadListener;
            this.showDialog = showDialog;
            this.mContext = context;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            LogUtils.i(TAG, "down load onPreExecute->");
            if (showDialog)
                showProgress(mContext, true, null);
        }

        @Override
        protected Certificate[] doInBackground(Void... voids)
        {
            LogUtils.i(TAG, " down load doInBackground ->" + Thread.currentThread().getName());
            return downLoadCertificates();
        }

        @Override
        protected void onPostExecute(Certificate[] certificates)
        {
            super.onPostExecute(certificates);
            LogUtils.i(TAG, "down load onPostExecute->");
            // Success means non-null, so an empty array is reported as success with zero
            // certificates; downLoadCertificates has already set the cache on success.
            if (onCertDownLoadListener != null)
            {
                mCertificates = certificates;
                onCertDownLoadListener.onCertsDownLoaFinish(certificates != null, certificates);
            } else
            {
                LogUtils.i(TAG, "证书下载失败");
            }
            if (showDialog)
                showProgress(mContext, false, null);
        }
    }

    /**
     * Returns null on an unsuccessful response, a missing body or any exception; otherwise an
     * array of every entry that parsed as a certificate, which also becomes the cache.
     */
    private synchronized Certificate[] downLoadCertificates()
    {
        if (mCertificates != null && mCertificates.length > 0)
        {
            return mCertificates;
        } else
        {
            LogUtils.i(TAG, "downLoadCertificates start ->" + DOWNLOADCERTURL);
            OkHttpClient httpClient = getBuilder().connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS).writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS).build();

            Request request = new Request.Builder().url(DOWNLOADCERTURL).addHeader("IGNORE_INTERCEPTOR", "1").addHeader("NEED_ENCRYPT", "0").build();
            LogUtils.i(TAG, "DOWNLOADCERTURL : " + DOWNLOADCERTURL);
            List<X509Certificate> certificates = new ArrayList<>();
            ZipInputStream zipInputStream = null;
            try
            {
                Response response = httpClient.newCall(request).execute();
                if (response.isSuccessful() && response.body() != null)
                {
                    // the response is a zip archive holding one certificate per entry
                    zipInputStream = new ZipInputStream(response.body().byteStream());
                    ZipEntry nextEntry;
                    String fileName;
                    ByteArrayInputStream byteArrayInputStream;
                    // Directory entries are skipped and each file entry is parsed on its own, so
                    // an entry that is not a certificate is dropped without stopping the rest.
                    // Example: three files with a bad second one give an array of two.
                    while ((nextEntry = zipInputStream.getNextEntry()) != null)
                    {
                        if (!nextEntry.isDirectory())
                        {
                            fileName = nextEntry.getName();
                            LogUtils.i(TAG, "fileName: " + fileName);
                            try
                            {
                                byte[] bytes = getByte(zipInputStream);
                                byteArrayInputStream = new ByteArrayInputStream(bytes);
                                CertificateFactory x509Factory = CertificateFactory.getInstance("X509");
                                X509Certificate x509Certificate = (X509Certificate) x509Factory.generateCertificate(byteArrayInputStream);
                                certificates.add(x509Certificate);
                            } catch (CertificateException e)
                            {

                            }
                            // closeEntry skips any unread bytes so getNextEntry starts at the next
                            // entry.
                            zipInputStream.closeEntry();

                        }

                    }
                    if (zipInputStream != null)
                    {
                        zipInputStream.close();
                    }
                } else
                {
                    LogUtils.i(TAG, "网络或者解压缩问题失败");
                    return null;
                }
            } catch (Exception e)
            {
                LogUtils.i(TAG, "Certs download Exception : " + e.getMessage());
                try
                {
                    if (zipInputStream != null)
                    {
                        zipInputStream.close();
                    }
                } catch (Exception e2)
                {

                }
                return null;
            }

            LogUtils.i(TAG, "downLoadCertificates success->");
            return mCertificates = certificates.toArray(new Certificate[certificates.size()]);

        }
    }

    /**
     * Trust managers come from the keystore that HttpsUtils.readKeyStore returns for
     * boc_certs_prd. If any step throws, the message is logged and the builder is returned without
     * a custom socket factory, so the platform's default TLS settings apply.
     */
    public OkHttpClient.Builder getBuilder()
    {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try
        {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(HttpsUtils.readKeyStore("boc_certs_prd"));
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e)
        {
            LogUtils.d(TAG, e.getMessage());
        }


        return builder;
    }

    /**
     * On a ZipInputStream, read returns -1 at the end of the current entry, so only that entry's
     * bytes are collected. Example: a 2500-byte entry is read as 1024, 1024 and 452 bytes. Returns
     * null if reading throws.
     */
    public byte[] getByte(InflaterInputStream is)
    {
        try
        {
            ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = is.read(buffer, 0, buffer.length)) != -1)
            {
                outSteam.write(buffer, 0, len);
            }
            byte[] data = outSteam.toByteArray();
            outSteam.close();
            return data;
        } catch (IOException e)
        {
            return null;
        }
    }

    /**
     * Returns without effect for a null context or a finishing activity. A non-null cancelable
     * makes the dialog cancelable and forwards a cancel to it. Hiding dismisses and drops the
     * dialog, so the next show builds a new one, possibly on another context.
     */
    public void showProgress(Context mContext, boolean isShow, final Cancelable cancelable)
    {
        if (mContext == null)
        {
            return;
        }

        if (((Activity) mContext).isFinishing())
        {
            return;
        }

        // Created before the show/hide branch, so hiding with no dialog creates one and dismisses
        // it at once.
        if (mProgressDialog == null)
        {
            mProgressDialog = new ProgressDialog(mContext, "");
        }


        if (isShow)
        {
            if (cancelable != null)
            {
                mProgressDialog.setCancelable(true);
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                {

                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        cancelable.cancel();
                    }
                });
            } else
            {
                mProgressDialog.setCancelable(false);
                mProgressDialog.setOnCancelListener(null);
            }

            // Avoids a second show when overlapping tasks both ask for the dialog.
            if (!mProgressDialog.isShowing())
            {
                mProgressDialog.show();
            }
        } else
        {
            mProgressDialog.setOnCancelListener(null);
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }


    /**
     * success is true with the array when certificates are available, and false with null when
     * they are not.
     */
    public interface OnCertDownLoadListener
    {
        void onCertsDownLoaFinish(boolean success, Certificate[] certificates);

    }

}
