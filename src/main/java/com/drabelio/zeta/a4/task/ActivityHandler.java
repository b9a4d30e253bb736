/*
 * Handler that holds its ZFaceGroupActivity only weakly, so queued messages do not keep the
 * activity alive; once the activity is collected, incoming messages are dropped.
 */
package com.drabelio.zeta.a4.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drabelio.zeta.zface.activity.ZFaceGroupActivity;

import java.lang.ref.WeakReference;

public class ActivityHandler extends Handler {
	private WeakReference<ZFaceGroupActivity> activityRef;

	public ActivityHandler(ZFaceGroupActivity activity) {
		activityRef = new WeakReference<>(activity);
	}

	/**
	 * Binds to the given looper instead of the calling thread's.
	 */
	public ActivityHandler(ZFaceGroupActivity activity, Looper mainLooper) {
		super(mainLooper);
		activityRef = new WeakReference<>(activity);
	}

	@Override public void handleMessage(Message msg) {
		if (activityRef == null || activityRef.get() == null) {
			return;
		}
		super.handleMessage(msg);
	}
}
