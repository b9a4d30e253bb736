/*
 * Bundles the multi-page scenario's UI and capture settings; either one may be null.
 */
package com.mitavik.mobile.uicomponents.internal.scenario.multipage

import com.mitavik.mobile.uicomponents.scenario.MultiPageImageCaptureScenario

internal class PageSettingsHolder(val uiSettings: MultiPageImageCaptureScenario.UISettings?,
                                  val captureSettings: MultiPageImageCaptureScenario.CaptureSettings?)
