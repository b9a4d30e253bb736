package cn.lansatec.libproject.callback;

/**
 * Told which stage of the live detection runs (stage code, index of the action).
 */
public interface FaceStageCallback {

    void onFaceStage(int stage, int index);
}
