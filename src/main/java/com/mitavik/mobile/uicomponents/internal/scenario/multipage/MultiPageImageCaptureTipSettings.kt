/*
 * Supplies capture tips for the page at `index`. The looking-for-page tip comes from the
 * scenario's UI settings for that index and falls back to the XML settings when none is given. The
 * other two tips always come from XML.
 */
package com.mitavik.mobile.uicomponents.internal.scenario.multipage

import com.mitavik.mobile.uicomponents.internal.XmlUISettings
import com.mitavik.mobile.uicomponents.internal.scenario.image.ImageCaptureTipSettings
import com.mitavik.mobile.uicomponents.scenario.MultiPageImageCaptureScenario

internal class MultiPageImageCaptureTipSettings(
    private val index: Int,
    private val uiSettings: MultiPageImageCaptureScenario.UISettings,
    private val xmlUISettings: XmlUISettings
) : ImageCaptureTipSettings {

    /**
     * A getter rather than a stored value, so each read consults `uiSettings` again.
     */
    override val autoCaptureStartedTip: String get() =
        uiSettings.getString(MultiPageImageCaptureScenario.ResourceType.LOOKING_FOR_PAGE_TIP, index)
            ?: xmlUISettings.image.lookingForDocumentTip

    override val notAcceptableConditionTip: String get() = xmlUISettings.image.moveCloserTip

    override val acceptableConditionTip: String get() = xmlUISettings.image.dontMoveTip
}
