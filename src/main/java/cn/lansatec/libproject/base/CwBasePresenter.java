package cn.lansatec.libproject.base;

/**
 * Engine side of a detection screen.
 */
public interface CwBasePresenter {

    /** starts the engine; 0 when it is ready, otherwise its error code */
    int initSdk();

    void releaseSdk();
}
