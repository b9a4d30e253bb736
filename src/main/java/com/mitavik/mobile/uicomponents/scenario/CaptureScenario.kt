package com.mitavik.mobile.uicomponents.scenario

/**
 * A capture scenario which can be set on [com.mitavik.mobile.uicomponents.CaptureView]:
 * [ImageCaptureScenario] or [MultiPageImageCaptureScenario].
 */
interface CaptureScenario
