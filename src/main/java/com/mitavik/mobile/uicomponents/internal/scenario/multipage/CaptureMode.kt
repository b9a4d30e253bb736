/*
 * Bundles page limit, session limit and ordering flag into one value.
 */
package com.mitavik.mobile.uicomponents.internal.scenario.multipage

internal data class CaptureMode(
    val captureLimit: CaptureLimit,
    val sessionLimit: SessionLimit,
    val ordered: Boolean
)
