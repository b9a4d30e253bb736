/*
 * Closes input streams without throwing and drains them into memory, one method returning text and
 * one returning bytes.
 */
package com.drabelio.zeta.util2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
	/**
	 * Close quietly.
	 *
	 * @param stream the stream
	 */
	public static void closeQuietly(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	/**
	 * Reads one byte per call until -1 and decodes with the platform default charset; the stream
	 * is left open.
	 */
	public static String readString(InputStream inputStream) throws IOException {

		ByteArrayOutputStream boas = new ByteArrayOutputStream();

		while (true) {
			final int read = inputStream.read();

			if (read == -1) {
				break;
			}
			boas.write(read);
		}

		return boas.toString();
	}

	public static final byte[] readBytes(InputStream inputStream) throws IOException {
		ByteArrayOutputStream boas = new ByteArrayOutputStream();
		try {
			final int LEN = 1024;
			byte[] buffer = new byte[LEN];
			// Each call asks for at most 100 bytes, and the loop stops on any result of 0 or less.
			// An OutOfMemoryError is logged and the method returns null.
			for (int rl; (rl = inputStream.read(buffer, 0, 100)) > 0;) {
				boas.write(buffer, 0, rl);
			}
			byte array[] = boas.toByteArray();
			boas.close();
			return array;
		} catch (OutOfMemoryError e) {
			ZetaLog.logInfoPlain(e.toString());
		}
		return null;
	}
}
