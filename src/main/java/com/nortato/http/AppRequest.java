/*
 * Builds and sends the app's HTTP requests through OkHttpUtils. Every method first adds the shared
 * bank ID, language and bundle ID to a parameter map, then attaches BaseActivity's headers, and
 * targets either a URL from BaseActivity or one supplied by the caller. The blacklist, version and
 * root report calls build a GET and hand the response to the given callback. The two certificate
 * methods post synchronously and return the parsed result, so their network and parse errors reach
 * the caller as exceptions.
 */
package com.nortato.http;

import android.content.Context;

import com.nortato.OkHttpUtils;
import com.nortato.base.AppSecuityConfig;
import com.nortato.http.bean.CertificatePinning;
import com.nortato.http.callback.BOCLFBaseCallback;
import com.nortato.http.callback.BaseCallback;
import com.nortato.http.response.BlackListdataResp;
import com.nortato.http.response.CertificatePinningResp;
import com.nortato.http.response.VersionResp;
import com.nortato.okhttp.callback.Callback;
import com.nortato.utils.BOCLFLogUtil;
import com.nortato.utils.BOCLFUtils;
import com.google.gson.Gson;

import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Response;

import launchflow.BaseActivity;

public class AppRequest {
	private static final String TAG = "NortaTo";
	
	/**
	 * Writes into the caller's map in place, so the map must be non-null and mutable, and any
	 * bankId, lang or bundleId the caller already put there is replaced.
	 */
	private static void addComParams(Map<String, String> params, Context context) {
		params.put("bankId", BaseActivity.BANK_ID);
		params.put("lang", BaseActivity.getLanguage(context));
		params.put("bundleId", BaseActivity.BUNDLE_ID);
	}

	public static void checkBlackList(Context context, Map<String, String> params, BaseCallback<BlackListdataResp> callback) {
		addComParams(params, context);
		OkHttpUtils.get().url(BaseActivity.BLACKLIST_URL).params(params).headers(BaseActivity.getHeaders()).build().execute(callback);
	}

	public static void checkVersion(Context context, Map<String, String> params, BaseCallback<VersionResp> callback) {
		addComParams(params, context);
		OkHttpUtils.get().url(BaseActivity.VERSION_URL).params(params).headers(BaseActivity.getHeaders()).build().execute(callback);
	}


	/**
	 * Downloads a certificate from path with a POST and parses the body as an X.509 certificate.
	 * SSL peer, handshake and other exceptions are rethrown after optional stack printing. A
	 * CertificateException is only logged, so the method falls through and returns null. The
	 * stream is closed in finally on every path.
	 */
	public static X509Certificate getCertificateByPath(Context context, String path) throws Exception {
		Map<String, String> params=new HashMap<String, String>();
		addComParams(params, context);
		InputStream is = null;
		try {
				Response response= OkHttpUtils.post().url(path).params(params).headers(BaseActivity.getHeaders()).build().execute();
				is = response.body().byteStream();
				CertificateFactory cf = CertificateFactory.getInstance("X509");
				X509Certificate certificateInfo = (X509Certificate) cf .generateCertificate(is);
				return certificateInfo;
			} catch (javax.net.ssl.SSLPeerUnverifiedException e) {
				if (AppSecuityConfig.SHOW_PRINT_STACK) {
					e.printStackTrace();
				}
				throw e;
			} catch (SSLHandshakeException e) {
				if (AppSecuityConfig.SHOW_PRINT_STACK) {
					e.printStackTrace();
				}
				throw e;
			} catch (CertificateException e) {
				if (AppSecuityConfig.SHOW_PRINT_STACK) {
					e.printStackTrace();
				}
				BOCLFLogUtil.e(TAG, "getCertificateByPath: certificate cannot parse into X509 certificate");
			} catch (Exception e) {
				if (AppSecuityConfig.SHOW_PRINT_STACK) {
					e.printStackTrace();
				}
				throw e;
			} finally {
				BOCLFUtils.safeClose(is);
			}
		// Reached only after a CertificateException, so callers must handle a null certificate.
		return null;
	}

	/**
	 * Posts to CERT_LIST_URL, deserializes the JSON body with Gson and returns the result field of
	 * the response wrapper. Exceptions propagate. An empty body makes Gson return null, and the
	 * getResult call then throws a NullPointerException.
	 */
	public static CertificatePinning getCertificatesListJson(Context context) throws Exception {
				Map<String, String> params=new HashMap<String, String>();
				addComParams(params, context);
				Response response=OkHttpUtils.post().url(BaseActivity.CERT_LIST_URL).params(params).headers(
						BaseActivity.getHeaders()).build().execute();
				BOCLFLogUtil.d(TAG, "checkCertificate: "+ response.request().url().toString());
				// string() consumes the body, so it is read once here and the same text is used
				// for both the log line and the parsing.
				String json= response.body().string();
				BOCLFLogUtil.d(TAG, json);
				CertificatePinningResp certificatePinningResp=new Gson().fromJson(json, CertificatePinningResp.class);
				return certificatePinningResp.getResult();
	}

	/**
	 * Unlike the other GET requests, the target URL comes from the caller rather than from
	 * BaseActivity.
	 */
	public static void reportRootErrorCode(Context context, String url, Map<String, String> params, Callback<String> callback) {
		addComParams(params, context);
		OkHttpUtils.get().url(url).params(params).headers(BaseActivity.getHeaders()).build().execute(callback);
	}

	/**
	 * Sends the same request as the BaseCallback overload. With a BOCLFBaseCallback, certificate
	 * and network failures can be shown as dialogs.
	 */
	public static void checkBlackList(Context context, Map<String, String> params, BOCLFBaseCallback<BlackListdataResp> callback) {
		addComParams(params, context);
		OkHttpUtils.get().url(BaseActivity.BLACKLIST_URL).params(params).headers(BaseActivity.getHeaders()).build().execute(callback);
	}

	public static void checkVersion(Context context, Map<String, String> params, BOCLFBaseCallback<VersionResp> callback) {
		addComParams(params, context);
		OkHttpUtils.get().url(BaseActivity.VERSION_URL).params(params).headers(BaseActivity.getHeaders()).build().execute(callback);
	}
}
