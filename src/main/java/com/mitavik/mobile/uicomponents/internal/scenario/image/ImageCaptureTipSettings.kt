package com.mitavik.mobile.uicomponents.internal.scenario.image

/**
 * Specifies the tips that can be shown depending on the document position relative to the camera
 * viewfinder while capturing image.
 */
public interface ImageCaptureTipSettings {
    /**
     * Text to show to the user when auto capture has started.
     */
    public val autoCaptureStartedTip: String

    /**
     * Text to show to the user when the image visible to the camera is not good enough for
     * taking it.
     */
    public val notAcceptableConditionTip: String

    /**
     * Text to show to the user when the image visible to the camera is good enough for taking
     * it.
     */
    public val acceptableConditionTip: String
}
