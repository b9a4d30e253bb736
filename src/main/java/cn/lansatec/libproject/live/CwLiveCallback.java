package cn.lansatec.libproject.live;

/**
 * Told when an action of the live detection passed.
 */
public interface CwLiveCallback {

    void onActionFinished(int action);
}
