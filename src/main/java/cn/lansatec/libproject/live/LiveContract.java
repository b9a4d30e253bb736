package cn.lansatec.libproject.live;

import android.graphics.Rect;

import java.util.List;

import cn.lansatec.CapturedFrame;
import cn.lansatec.libproject.base.CwBasePresenter;
import cn.lansatec.libproject.base.CwBaseView;
import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.entity.LiveInfo;
import cn.lansatec.sdk.entity.live.FaceDetectFrame;
import cn.lansatec.sdk.entity.live.FaceInfo;

/**
 * Live detection: the screen (LiveView) and the engine (LivePresenter).
 * Actions: 1 prepare (face in place), 2 turn left, 4 turn right, 8 blink, 16 open mouth.
 */
public interface LiveContract {

    interface LiveView extends CwBaseView<LivePresenter> {

        void setLiveConfig(CwLiveConfig liveConfig);

        /** part of the frame to look at; empty for the whole frame */
        Rect getRecogRect();

        /** the engine's advice for the user (tips code) during {@code action} */
        void onSwitchTips(int tipsId, int action);

        void onActionFinish(int action, FaceDetectFrame detectFrame);

        /** all actions passed; the anti-spoofing check of the collected frames runs */
        void onFrontVerifyStart();

        void onFrontVerifyEnd(LiveInfo liveInfo, boolean verifyResult);

        void onAttack(int attackType);

        void onFaceInfo(FaceInfo[] faceRects, int faceCount);
    }

    interface LivePresenter extends CwBasePresenter {

        /** begins looking for {@code action} in the next frames */
        void startDetect(int action);

        void stopDetect();

        /** one camera preview frame (NV21 / YV12 by {@code format}), its rotation flags and the camera's */
        void detectFrame(byte[] data, int width, int height, int format, int angle, int cameraRotation);

        /** checks the screen captures taken at each action (high-definition scheme) */
        boolean checkScreenImages(List<CapturedFrame> frames);
    }
}
