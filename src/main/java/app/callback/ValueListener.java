package app.callback;

/**
 * Callback interface for receiving float-based value updates.
 */
public interface ValueListener {
    /**
     * Called when the value has changed.
     *
     * @param value Updated float value.
     */
    void onValueChanged(float value);
}
