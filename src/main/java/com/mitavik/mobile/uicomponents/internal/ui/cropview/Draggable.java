package com.mitavik.mobile.uicomponents.internal.ui.cropview;

/**
 * A part of the crop edges being dragged by a touch gesture.
 */
public interface Draggable {

    /**
     * Called when the gesture starts.
     */
    void down();

    /**
     * Called when the finger moves.
     *
     * @return true if the crop edges were changed
     */
    boolean scroll(float x, float y, float diffX, float diffY);

    /**
     * Called when the gesture ends.
     */
    void up();
}
