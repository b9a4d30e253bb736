package cn.lansatec.libproject.callback;

/**
 * Callback slot of the live settings (CwLiveConfig); this app sets none and the library calls none.
 */
public interface ResultPageCallback {
}
