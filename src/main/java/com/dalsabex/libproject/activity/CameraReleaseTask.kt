/*
 * Runnable singleton whose run calls release on the ActivityManager instance.
 */
package com.dalsabex.libproject.activity

import manager.ActivityManager

/**
 * 相机释放任务
 */
internal object CameraReleaseTask : Runnable {
    override fun run() {
        ActivityManager.getInstance().release()
    }
}
