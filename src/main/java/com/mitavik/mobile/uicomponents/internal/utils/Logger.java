/*
 * Static wrapper over android.util.Log in which one shared flag, off by default, gates every level
 * method; only publicInfo writes regardless of the flag. Callers switch output on or off for all
 * levels at once with setLogEnabled. A private constructor that throws stops instances.
 */
package com.mitavik.mobile.uicomponents.internal.utils;

import android.util.Log;

import androidx.annotation.NonNull;

public class Logger {

	/**
	 * Static boolean, so false until setLogEnabled(true) is called; each gated method reads it at
	 * call time.
	 */
	private static boolean sIsLogEnabled;

	private Logger() {
		throw new AssertionError();
	}

	/**
	 * Writes at info level even while the flag is off.
	 */
	public static void publicInfo(@NonNull String tag, @NonNull String message) {
		Log.i(tag, message);
	}

	public static void i(@NonNull String tag, @NonNull String message) {
		if (sIsLogEnabled) {
			Log.i(tag, message);
		}
	}

	public static void i(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
		if (sIsLogEnabled) {
			Log.i(tag, message, throwable);
		}
	}

	public static void d(@NonNull String tag, @NonNull String message) {
		if (sIsLogEnabled) {
			Log.d(tag, message);
		}
	}

	public static void d(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
		if (sIsLogEnabled) {
			Log.d(tag, message, throwable);
		}
	}

	public static void e(@NonNull String tag, @NonNull String message) {
		if (sIsLogEnabled) {
			Log.e(tag, message);
		}
	}

	public static void e(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
		if (sIsLogEnabled) {
			Log.e(tag, message, throwable);
		}
	}

	public static void v(@NonNull String tag, @NonNull String message) {
		if (sIsLogEnabled) {
			Log.v(tag, message);
		}
	}

	public static void v(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
		if (sIsLogEnabled) {
			Log.v(tag, message, throwable);
		}
	}

	public static void w(@NonNull String tag, @NonNull String message) {
		if (sIsLogEnabled) {
			Log.w(tag, message);
		}
	}

	public static void w(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
		if (sIsLogEnabled) {
			Log.w(tag, message, throwable);
		}
	}

	public static boolean isLogEnabled() {
		return sIsLogEnabled;
	}

	/**
	 * Takes effect for the next call to any gated method; no messages are buffered while disabled.
	 */
	public static void setLogEnabled(boolean isLogEnabled) {
		Logger.sIsLogEnabled = isLogEnabled;
	}
}
