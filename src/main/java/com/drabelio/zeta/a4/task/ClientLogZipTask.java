/*
 * Reads the trace event log file and, if it has text, gzips it, Base64-encodes it and stores it in
 * the result map under clientLog for the result payload step.
 */
package com.drabelio.zeta.a4.task;

import android.text.TextUtils;

import com.drabelio.zeta.util.ZetaUtils;
import com.drabelio.zeta.face.FaceRecordLogger;
import com.drabelio.zeta.util2.FileUtils2;
import com.drabelio.zeta.util2.TraceUtils;
import com.drabelio.zeta.util2.ZetaLog;
import com.drabelio.zeta.service.ServiceLocator;
import com.drabelio.zeta.toyger.face.ToygerFaceInfo;

import java.util.List;
import java.util.Map;

public class ClientLogZipTask extends AbstractTask {
	private static final String LOG_TAG = "ClientLogZipTask";

	public static final String CLIENT_LOG_KEY = "clientLog";

	public ClientLogZipTask(FaceGroupPresenter session) {
		super(session);
	}

	@Override
	public void execute(List<ToygerFaceInfo> facePairs, Map<String, Object> resultData) {
		// If no record logger is registered, the task adds nothing.
		FaceRecordLogger dumpHelper = ServiceLocator.getInstance().getService(FaceRecordLogger.class);
		if (dumpHelper == null) {
			return;
		}

		if (TraceUtils.trackEventFilePath() == null) {
			return;
		}

		String logInfo;
		// An empty or unreadable file leaves clientLog absent; GenerateResultDataTask checks for
		// it before copying it into the payload.
		if (!TextUtils.isEmpty(logInfo = FileUtils2.readText(TraceUtils.trackEventFilePath()))) {
			// Sizes use integer division, so a 900-character log is logged as 0kb.
			ZetaLog.logDebug(LOG_TAG, "log:" + logInfo.length() / 1024 + "kb");
			logInfo = ZetaUtils.encodeBase64(TraceUtils.gzipCompress(logInfo));
			ZetaLog.logDebug(LOG_TAG, "base64Log:" + logInfo.length() / 1024 + "kb");

			resultData.put(CLIENT_LOG_KEY, logInfo);
		}
	}
}
