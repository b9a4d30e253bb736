package app.callback;

/**
 * Callback interface for reporting integer progress values.
 */
public interface ProgressListener {
    /**
     * Called when progress changes.
     *
     * @param value Progress value.
     */
    void onProgress(int value);
}
