/*
 * Models a capture page limit: a fixed page count, or none.
 */
package com.mitavik.mobile.uicomponents.internal.scenario.multipage

internal sealed class CaptureLimit {
    class Fixed(val pageCount: Int) : CaptureLimit()
    object NoLimit : CaptureLimit()
}
