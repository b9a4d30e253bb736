/*
 * Closes an output stream, tolerating null and logging any IOException from close instead of
 * throwing it.
 */
package com.drabelio.zeta.util2;

import java.io.IOException;
import java.io.OutputStream;

public class OutputStreamUtils {
	/**
	 * Close quietly.
	 *
	 * @param stream the stream
	 */
	public static void closeQuietly(OutputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				ZetaLog.logErrorPlain(e.toString());
			}
		}
	}
}
