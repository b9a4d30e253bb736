/*
 * Collects the recorded user-operation trace log for upload. When a FaceRecordLogger component is
 * registered and a trace file path can be built, it reads that file, gzip-compresses the text,
 * Base64-encodes the bytes and publishes the result under CLIENT_LOG_KEY, where
 * GenerateResultDataTask later reads it. The task succeeds on every path, so a missing logger,
 * path or log only means there is no output.
 */
package com.drabelio.zeta.task;

import android.text.TextUtils;

import com.drabelio.zeta.service.ServiceLocator;
import com.drabelio.zeta.face.FaceRecordLogger;
import com.drabelio.zeta.task.engine.TaskEngine;
import com.drabelio.zeta.util.ZetaUtils;
import com.drabelio.zeta.util2.FileUtils2;
import com.drabelio.zeta.util2.TraceUtils;
import com.drabelio.zeta.util2.ZetaLog;

import java.util.HashMap;

public class ClientLogZipTask extends DocTaskBase {
    private static final String TAG = "ClientLogZipTask";
    /**
     * 客户端日志采集 base64编码+gzip压缩的日志
     */
    public static final String CLIENT_LOG_KEY = "clientLog";

    @Override
    public void start(TaskEngine engine, HashMap<String, Object> inputs) {
        super.start(engine, inputs);
        if (ServiceLocator.getInstance().getComponent(FaceRecordLogger.class) == null) {
            succeed();
            return;
        }

        // 回收用户操作数据
        if (TraceUtils.trackEventFilePath() == null) {
            succeed();
            return;
        }

        String log;
        log = FileUtils2.readText(TraceUtils.trackEventFilePath());
        // An empty or unreadable file leaves no clientLog output. The logged sizes are character
        // counts divided by 1024 with integer division, so 2500 characters logs as "2kb".
        if (!TextUtils.isEmpty(log)) {
            ZetaLog.logDebug(TAG, "log:" + log.length() / 1024 + "kb");
            byte[] zippedLog = TraceUtils.gzipCompress(log);
            String base64Log = ZetaUtils.encodeBase64(zippedLog);
            ZetaLog.logDebug(TAG, "base64Log:" + base64Log.length() / 1024 + "kb");
            putOutput(CLIENT_LOG_KEY, base64Log);
        }
        succeed();
    }
}
