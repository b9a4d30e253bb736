/*
 * Zooms the camera view based on each frame state's iodUi value: -1 and 2 restore scale 1, 0 gives
 * 1.05, and 1 gives 1.1. attachView must be called before applyUiMode, because it is the only
 * place the view is set, and it starts the view at 1.05.
 */
package com.drabelio.zeta.a4.task;

import android.view.View;

import com.drabelio.zeta.face.state.FrameStateData;
import com.drabelio.zeta.util2.ZetaLog;
import com.drabelio.zeta.zface.activity.ZFaceGroupActivity;

public class ViewScaler {
	private View view;
	public static final float SCALE_LARGE = 1.1f;
	public static final float SCALE_MEDIUM = 1.05f;

	public static final int MODE_NORMAL = 1;
	public float scale = 1f;

	public void applyUiMode(FrameStateData frameState) {
		switch (frameState.faceState.iodUi) {
		case -1:
		case 2:
			// The setters run only when the target differs from the cached scale, so repeated
			// frames with the same value change nothing.
			if (scale != MODE_NORMAL) {
				view.setScaleX(MODE_NORMAL);
				view.setScaleY(MODE_NORMAL);
				scale = MODE_NORMAL;
			}
			break;
		case 0:
			if (scale != SCALE_MEDIUM) {
				view.setScaleX(SCALE_MEDIUM);
				view.setScaleY(SCALE_MEDIUM);
				scale = SCALE_MEDIUM;
			}
			break;
		case 1:
			if (scale != SCALE_LARGE) {
				view.setScaleX(SCALE_LARGE);
				view.setScaleY(SCALE_LARGE);
				scale = SCALE_LARGE;
			}
			break;
		default:
			// Any other value leaves the current scale unchanged.
			ZetaLog.logDebug("TAG", "error iodui: ");
		}
	}

	public void attachView(ZFaceGroupActivity activity) {
		this.view = activity.getCameraView();
		this.view.setScaleX(SCALE_MEDIUM);
		this.view.setScaleY(SCALE_MEDIUM);
	}
}
