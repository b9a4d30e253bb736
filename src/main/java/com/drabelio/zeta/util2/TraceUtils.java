/*
 * Supplies trace helpers. It builds the per-session trace id, locates the trace event file named
 * after ServiceLocator.traceId in the app cache, and gzip-compresses text for upload.
 */
package com.drabelio.zeta.util2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.drabelio.zeta.core.config.ClientConfigManager;
import com.drabelio.zeta.service.ServiceLocator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.zip.GZIPOutputStream;

public class TraceUtils {

    private static final String TRACE_PREFIX = "T1";
    private static final int VERSION_DIGITS = 6;

    /**
     * Takes the first six characters of the fourth dot-separated part of the build version, so
     * "4.4.2.230327170919" yields "230327". Fewer than four parts, or a shorter fourth part,
     * yields an empty string.
     */
    private static String getSdkVersionCode(){
        String[] splits = "4.4.2.230327170919".split("\\.");
        if (splits.length >= 4 && splits[3].length() >= VERSION_DIGITS) {
            return splits[3].substring(0, VERSION_DIGITS);
        }
        return "";
    }

    /**
     * Returns null for null or empty input. Closing the stream before toByteArray writes the gzip
     * trailer. If an IOException occurs, the bytes written so far are still returned.
     */
    public static byte[] gzipCompress(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gos = null;
        try {
            gos = new GZIPOutputStream(baos);
            gos.write(data.getBytes("UTF-8"));
            gos.close();
        } catch (IOException e) {
            ZetaLog.logErrorMessage("gzip compress error.", e.getMessage());
        }

        return baos.toByteArray();
    }

    /**
     * The id is "T1", then the current timestamp, the six-character version code, and a random
     * number in [0, 1000) formatted to at least four digits, so 12.7 becomes "0013".
     */
    public static String generateTraceId() {
        StringBuilder traceId = new StringBuilder();
        String prefix = TRACE_PREFIX;
        traceId.append(prefix);
        traceId.append(DateFormatter.currentTimeStamp());
        traceId.append(getSdkVersionCode());
        DecimalFormat randomFormatter = new DecimalFormat("0000");
        traceId.append(randomFormatter.format(Math.random() * 1000));
        ZetaLog.logDebug(ZetaLog.BIO_MODULE, "generate traceId: " + traceId);
        return traceId.toString();
    }

    /**
     * Returns <cache>/zetalogs/<traceId>.txt, or null when no context is configured. A null
     * traceId gives "null.txt" through string concatenation.
     */
    public static String trackEventFilePath() {
        Context applicationContext = ClientConfigManager.getInstance().getContext();
        if (applicationContext == null) {
            ZetaLog.logErrorMessage(ZetaLog.BIO_MODULE, "mTrackEventFile: applicationContext is null. ");
            return null;
        }
        Uri eventDirUri = Uri.withAppendedPath(Uri.fromFile(applicationContext.getCacheDir()),
                "zetalogs");
        String zetaTraceId = ServiceLocator.traceId;
        return (eventDirUri.getPath() + "/" + zetaTraceId + ".txt");
    }
}
