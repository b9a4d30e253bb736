/*
 * Sorts captured face frames by attribute type into the buckets GenerateResultDataTask reads: a
 * type-to-bytes map for ordinary images, plus two parallel lists for frames whose type starts with
 * photinus_. Only the main face image is re-encoded to JPEG; the other frames keep their raw
 * bytes. For the main face, both the raw bytes and the JPEG bytes are also passed to the SGOM
 * helper.
 */
package com.drabelio.zeta.a4.task;

import android.graphics.Bitmap;

import com.drabelio.zeta.api.ZetaConfig;
import com.drabelio.zeta.core.config.ClientConfigManager;
import com.drabelio.zeta.sgom.SgomHelper;
import com.drabelio.zeta.util2.BitmapTransform;
import com.drabelio.zeta.util2.ZetaLog;
import com.drabelio.zeta.toyger.algorithm.TGFrame;
import com.drabelio.zeta.toyger.face.ToygerFaceAttr;
import com.drabelio.zeta.toyger.face.ToygerFaceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CollectToygerDataTask extends AbstractTask {
	private static final String LOG_TAG = "CollectToygerDataTask";
	/**
	 * Result-map keys shared with GenerateResultDataTask and ScreenCaptureTask.
	 */
	public static final String COLLECT_IMG_MAP_KEY = "collectImgMap";
	public static final String PHOTINUS_IMG_KEY = "photinusImgKey";
	public static final String PHOTINUS_IMG_DATA = "photinusImgData";

	public CollectToygerDataTask(FaceGroupPresenter session) {
		super(session);
	}

	/**
	 * encode data
	 */
	private byte[] encodeFrame(TGFrame frame) {
		Bitmap bitmap = BitmapTransform.frameToBitmap(frame);
		// Default JPEG quality; a configured rate such as 0.75 becomes 75.
		int imageCompressRate = 80;
		if (ClientConfigManager.getInstance().getZetaConfig() != null) {
			imageCompressRate = (int) (((ZetaConfig) ClientConfigManager.getInstance().getZetaConfig()).imageCompressRate * 100);
		}
		byte[] data = BitmapTransform.compressToJpeg(bitmap, imageCompressRate);

		// SGOM
		Map<String, Object> clientInfoSgmod4S = new HashMap<>();
		clientInfoSgmod4S.put("info_cache", SgomHelper.transformBytes(data));
		SgomHelper.invokeSgom(1186066869, clientInfoSgmod4S);
		return data;
	}

	@Override
	public void execute(List<ToygerFaceInfo> facePairs, Map<String, Object> resultData) {
		// ScreenCaptureTask later adds a screenCaptureImage entry to this map from its pixel-copy
		// callback.
		final ConcurrentHashMap<String, byte[]> collectImgMap = new ConcurrentHashMap<>();
		final ArrayList<byte[]> photinusImgData = new ArrayList<>();
		final ArrayList<String> photinusImgKey = new ArrayList<>();

		for (ToygerFaceInfo info : facePairs) {
			// Null entries, or entries without an attr, are skipped and logged.
			if (info == null || info.attr == null) {
				ZetaLog.logDebug(LOG_TAG, "innerGenerateBlob, info is null..");
				continue;
			}
			if (info.frame.data == null) {
				ZetaLog.logWarnMessage(LOG_TAG, "innerHandleFinished, info.frame.data is null..");
				continue;
			}

			ZetaLog.logWarnMessage(LOG_TAG, "collectToygerFaceInfos,info.attr.type." + ((ToygerFaceAttr) info.attr).type);
			// if mainface image, use encode data
			if (((ToygerFaceAttr) info.attr).type.equals("mainFaceImage")) {
				Map<String, Object> clientInfoSgmod4S = new HashMap<>();
				clientInfoSgmod4S.put("info_cache", SgomHelper.transformBytes(info.frame.data));
				SgomHelper.invokeSgom(-67947074, clientInfoSgmod4S);

				byte[] data = encodeFrame(info.frame);
				collectImgMap.put(((ToygerFaceAttr) info.attr).type, data);
			} else if (((ToygerFaceAttr) info.attr).type.startsWith("photinus_")) {
				// keep the raw frame data and the type without its "photinus_" prefix
				photinusImgData.add(info.frame.data);
				// Keys and data are added in the same branch, so the two lists stay index-aligned;
				// for example, type photinus_x is stored with key x.
				photinusImgKey.add(((ToygerFaceAttr) info.attr).type.replaceAll("photinus_", ""));
			} else {
				// Any other type stores its raw bytes; a repeated type overwrites the earlier
				// entry.
				collectImgMap.put(((ToygerFaceAttr) info.attr).type, info.frame.data);
			}
		}

		resultData.put(COLLECT_IMG_MAP_KEY, collectImgMap);
		resultData.put(PHOTINUS_IMG_KEY, photinusImgKey);
		resultData.put(PHOTINUS_IMG_DATA, photinusImgData);
	}
}
