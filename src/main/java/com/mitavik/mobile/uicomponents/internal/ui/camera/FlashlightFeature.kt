/*
 * Reports whether the device declares the camera flash system feature.
 */
package com.mitavik.mobile.uicomponents.internal.ui.camera

import android.content.Context
import android.content.pm.PackageManager

internal class FlashlightFeature(private val context: Context) {

    fun hasFlashlight(): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
}
