/*
 * Builds the final JSON payload from the buckets CollectToygerDataTask left in the result map,
 * adding config, device info, SGOM data and any client log. It then encrypts the payload with
 * ToygerFace and writes the cipher text to the secure data file. The outcome reaches the view
 * through setFaceState, either as a success code or as an encryption error code, and start and end
 * events are reported through the presenter. It reads the collected entries by casting them, so
 * CollectToygerDataTask, and ClientLogZipTask if used, must run before it.
 */
package com.drabelio.zeta.a4.task;

import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.drabelio.zeta.util.ZetaUtils;
import com.drabelio.zeta.core.config.ClientConfigManager;
import com.drabelio.zeta.bio.BioMetaInfo;
import com.drabelio.zeta.face.result.ResultCode;
import com.drabelio.zeta.sgom.SgomHelper;
import com.drabelio.zeta.util2.DeviceUtils;
import com.drabelio.zeta.util2.FileUtils2;
import com.drabelio.zeta.util2.ZetaLog;
import com.drabelio.zeta.platform.bean.DeviceInfoBean;
import com.drabelio.zeta.service.ServiceLocator;
import com.drabelio.zeta.toyger.algorithm.TGCipherResult;
import com.drabelio.zeta.toyger.algorithm.TGCipherType;
import com.drabelio.zeta.toyger.algorithm.ToygerFace;
import com.drabelio.zeta.toyger.face.ToygerFaceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GenerateResultDataTask extends AbstractTask {
	private static final String LOG_TAG = "GenerateResultDataTask";
	private static final String FALCON_SENSOR_TYPE = "falconSensor";
	private static final String MAIN_FACE_IMAGE_TYPE = "mainFaceImage";

	/**
	 * The presenter's view, taken at construction; it supplies the Context and receives the final
	 * face state.
	 */
	private TaskCallback callback;

	public GenerateResultDataTask(FaceGroupPresenter session) {
		super(session);
		this.callback = this.session.view;
	}

	private void reportEncryptEnd(String secureData4S) {
		HashMap<String, String> reportData = new HashMap<>();
		reportData.put("size", secureData4S.length() / 1024 + "kb");
		this.session.reportWithMap("endEncryptData", reportData);
	}

	/**
	 * Writes with append set to false, so each run replaces the previous secure data file.
	 */
	private void saveSecureData(String secureData4S, String s) {
		File file = new File(FileUtils2.getSecureDataPath(this.callback.getContext()));
		ZetaLog.logDebug(LOG_TAG, "save blob to file: " + file);
		FileUtils2.writeText(file, secureData4S, false);
	}

	private void reportEncryptStart(String strResult, HashMap<String, String> collecteToygerImgSize) {
		HashMap<String, String> reportData = new HashMap<>();
		reportData.put("size", strResult.length() / 1024 + "kb");
		reportData.putAll(collecteToygerImgSize);
		this.session.reportWithMap("startEncryptData", reportData);
	}

	/**
	 * Hands SGOM one string built from every image's transformBytes text: first the map entries in
	 * ascending key order through the TreeMap, so hash iteration order has no effect, then the
	 * photinus frames in list order.
	 */
	private void reportCollectedImages(ArrayList<String> photinusImgKey, ArrayList<byte[]> photinusImgData, ConcurrentHashMap<String, byte[]> collectImgMap) {
		Map<String, Object> sgom4S = new HashMap<>();

		Map<String, byte[]> collectImgMapTreeMap = new TreeMap<>(new Comparator<String>() {
			public int compare(String obj1, String obj2) {
				return obj1.compareTo(obj2);
			}
		});
		collectImgMapTreeMap.putAll(collectImgMap);
		// get sgomCache
		final StringBuilder sgomStringBuilder = new StringBuilder();
		for (Map.Entry<String, byte[]> entry : collectImgMapTreeMap.entrySet()) {
			sgomStringBuilder.append(SgomHelper.transformBytes((entry.getValue())));
		}
		for (byte[] bytes : photinusImgData) {
			sgomStringBuilder.append(SgomHelper.transformBytes(bytes));
		}

		sgom4S.put("info_cache", SgomHelper.transformBytes(sgomStringBuilder.toString().getBytes()));
		SgomHelper.invokeSgom(1127347459, sgom4S);
	}

	@Override
	public void execute(final List<ToygerFaceInfo> facePairs, Map<String, Object> resultData) {
		ArrayList<byte[]> photinusImgData = (ArrayList<byte[]>) resultData.get(CollectToygerDataTask.PHOTINUS_IMG_DATA);
		ArrayList<String> photinusImgKey = (ArrayList<String>) resultData.get(CollectToygerDataTask.PHOTINUS_IMG_KEY);
		ConcurrentHashMap<String, byte[]> collectImgMap = (ConcurrentHashMap<String, byte[]>) resultData.get(CollectToygerDataTask.COLLECT_IMG_MAP_KEY);

		// collected image size data report
		StringBuilder collectImgs = new StringBuilder();
		JSONObject toygerData = new JSONObject();
		HashMap<String, String> collecteToygerImgSize = new HashMap<>();
		SgomHelper.invokeSgom(-1574272955, null);
		Map<String, Object> clientInfoSgmod4S = new HashMap<>();
		clientInfoSgmod4S.put("info_cache", "0." + SgomHelper.getSelinuxMode());
		SgomHelper.invokeSgom(429088411, clientInfoSgmod4S);

		reportCollectedImages(photinusImgKey, photinusImgData, collectImgMap);

		SgomHelper.invokeSgom(-129750822, null);
		// The text returned here is logged and, when SGOM is available, stored as sgmodData.
		String sgmodInfo = SgomHelper.invokeSgom(-1910231429, null);
		Log.d(LOG_TAG, "sgomData: " + sgmodInfo);

		// Each image is stored Base64-encoded under its type key; type names are each prefixed
		// with a comma, so types a and b appear as ,a,b in the report.
		for (Map.Entry<String, byte[]> entry : collectImgMap.entrySet()) {
			try {
				String encodeBase64 = ZetaUtils.encodeBase64Safe(entry.getValue());

				toygerData.put(entry.getKey(), encodeBase64);

				// report data add info
				collectImgs.append(",");
				collectImgs.append(entry.getKey());
				// Size in whole kilobytes of the raw bytes; for example, 1536 bytes becomes 1kb.
				collecteToygerImgSize.put(entry.getKey(), (entry.getValue()).length / 1024 + "kb");
			} catch (JSONException e) {
				ZetaLog.logThrowable(e);
			}
		}

		final HashMap<String, String> reportData = new HashMap<>();
		reportData.put("collectImg", collectImgs.toString());
		this.session.reportWithMap("GenerateResultDataTask", reportData);
		ArrayList<String> photinusImgStrData = new ArrayList<>();
		// Encoded in list order, so index i matches photinusImgKey entry i, which the size loop
		// below relies on.
		for (byte[] bytes : photinusImgData) {
			photinusImgStrData.add(ZetaUtils.encodeBase64(bytes));
		}
		// One try block covers all these puts; if a JSONException occurs, the remaining fields are
		// skipped, but the partial object is still encrypted below.
		try {
			toygerData.put("clientCfg", ZetaUtils.toJsonDefault(ClientConfigManager.getInstance().getClientConfig()));
			toygerData.put("securityConfig", ClientConfigManager.getInstance().getSecurityConfig());
			//			Device Info
			toygerData.put("metaInfo", BioMetaInfo.getMetaInfo());
			toygerData.put("deviceInfo", ZetaUtils.toJsonDefault(new DeviceInfoBean.Builder()//
					.packageName(callback.getContext().getPackageName())//
					.appVersion(ZetaUtils.getAppVersionName(callback.getContext()))//
					.model(Build.MODEL)//
					.os("android")//
					.osVersion(DeviceUtils.getOsVersion())//
					.build()));
			toygerData.put("sdkBuildVersion", "4.4.2.230327170919");

			toygerData.put(FALCON_SENSOR_TYPE, ZetaUtils.castToString(resultData.get(FALCON_SENSOR_TYPE)));
			toygerData.put("photinusColorSequence", ZetaUtils.toJsonArray(photinusImgKey));
			toygerData.put("photinusImageSequence", ZetaUtils.toJsonArray(photinusImgStrData));

			toygerData.put("zetaTraceId", ServiceLocator.traceId);

			if (SgomHelper.isSgomAvailable()) {
				toygerData.put("sgmodData", sgmodInfo);
				Map<String, Object> statistics = SgomHelper.getSgomInfo();
				// Each SGOM statistic becomes its own top-level field, so a name that matches an
				// earlier key replaces that value.
				for (Map.Entry<String, Object> entry : statistics.entrySet()) {
					toygerData.put(entry.getKey(), entry.getValue());
				}
			}

			// Added only when ClientLogZipTask produced a log.
			if (resultData.get(ClientLogZipTask.CLIENT_LOG_KEY) != null) {
				toygerData.put(ClientLogZipTask.CLIENT_LOG_KEY, resultData.get(ClientLogZipTask.CLIENT_LOG_KEY));
			}
		} catch (JSONException e) {
			ZetaLog.logThrowable(e);
		}

		// collect photinus image size report
		if (photinusImgKey != null) {
			for (int i = 0; i < photinusImgKey.size(); i++) {
				// These sizes use the Base64 text length rather than the raw bytes, and the keys
				// regain the photinus_ prefix; for example, key x with 2048 characters is reported
				// as photinus_x = 2kb.
				collecteToygerImgSize.put("photinus_" + photinusImgKey.get(i), photinusImgStrData.get(i).length() / 1024 + "kb");
			}
		}

		String strResult = toygerData.toString();

		ZetaLog.logDebug(LOG_TAG, "onToygerSuccess, size: " + strResult.length());
		reportEncryptStart(strResult, collecteToygerImgSize);
		// The whole JSON string is encrypted as red data; cipherCode 0 means success, and any
		// other value is reported as the error code.
		TGCipherResult result = ToygerFace.toygerCipher(strResult, TGCipherType.TGCipherTypeEncryptRedData.getType());

		if (result.cipherCode == 0) {
			final String secureData4S = result.cipherContent;
			saveSecureData(secureData4S, "secureData");
			ZetaLog.logDebug(LOG_TAG, "secureData " + secureData4S);

			reportEncryptEnd(secureData4S);
			this.callback.setFaceState(ResultCode.Success.errorCode);
		} else {
			// On failure nothing is saved; the view gets the encryption error state, a short toast
			// shows the code, and endEncryptData carries that code.
			this.callback.setFaceState(ResultCode.FAILForEncrptSecureDataError.errorCode);
			int intFlag = result.cipherCode;
			String errMsg = "encryt secure data error, errorCode: " + intFlag;
			HashMap<String, String> reportData4F = new HashMap<>();
			reportData4F.put("errorCode", String.valueOf(intFlag));
			Toast.makeText(this.callback.getContext(), errMsg, Toast.LENGTH_SHORT).show();

			this.session.reportWithMap("endEncryptData", reportData4F);
		}
	}
}
