/*
 * Holds picture bytes with an orientation, as the MSG_PICTURE_STORE payload.
 */
package com.mitavik.mobile.uicomponents.internal.ui.camera

import kotlin.jvm.JvmField

internal class CaptureInfo(

    @JvmField val orientation: Int,

    @JvmField val data: ByteArray
)
