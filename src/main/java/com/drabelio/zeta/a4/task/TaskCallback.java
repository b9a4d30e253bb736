/*
 * Callbacks the tasks use to drive the face capture screen; GenerateResultDataTask, for instance,
 * uses getContext for file paths, package info and toasts, and setFaceState to deliver its result
 * code.
 */
package com.drabelio.zeta.a4.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.drabelio.zeta.face.state.FrameStateData;
import com.drabelio.zeta.toyger.face.ToygerFaceAttr;

import java.util.Map;

public interface TaskCallback {

	void setFaceState(int state);

	void setPreviewSize(double widthPercent, double heightPercent);

	void showMessage(String msg);

	void showFaceImage(Bitmap bitmap, ToygerFaceAttr attr);

	void setCapturing(boolean b);

	Context getContext();

	void updateUi(FrameStateData stateData);

	void showError(int code);

	void onEvent(int event, Map<String, Object> extra);

	void onPreviewStart();
}
