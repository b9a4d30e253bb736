/*
 * Provides a transparent TextureView whose drawing happens on a background message queue.
 * Main-thread calls only post typed messages. The worker builds a BoundaryDrawer the first time it
 * can lock a canvas, then keeps redrawing by having each draw message re-post the next. Canvas
 * drawing and the surface-destroyed callback share one lock, so destruction waits for a frame in
 * progress to be posted. Show, tip and hide requests retry after a short delay while no canvas is
 * available, and a surface size change discards the drawer so it is rebuilt for the new surface.
 */
package com.mitavik.mobile.uicomponents.internal.ui.boundary

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.SurfaceTexture
import android.os.Message
import android.util.AttributeSet
import android.view.TextureView
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.mitavik.mobile.uicomponents.internal.utils.Logger
import java.util.concurrent.locks.ReentrantLock

internal class BoundaryView(
    context: Context,
    attrs: AttributeSet
) : TextureView(context, attrs), TextureView.SurfaceTextureListener {
    /**
     * Taken around every lockCanvas/unlockCanvasAndPost pair on the worker thread and in
     * onSurfaceTextureDestroyed, which is what serialises drawing against surface release.
     */
    private val textureLifecycleLock = ReentrantLock()
    private val asyncDrawQueue: AsyncDrawQueue

    init {
        asyncDrawQueue = AsyncDrawQueue(context.applicationContext)
        surfaceTextureListener = this
        // Non-opaque so whatever lies beneath the view shows through wherever the drawer leaves
        // pixels transparent.
        isOpaque = false
    }

    @MainThread
    internal fun showBoundary(boundaryData: BoundaryData) {
        Logger.d(TAG, "showBoundary")
        asyncDrawQueue.pushShowBoundaryEvent(boundaryData)
    }

    @MainThread
    internal fun updateSettings(settings: BoundaryViewSettings) {
        Logger.d(TAG, "updateSettings")
        asyncDrawQueue.pushUpdateSettingsEvent(settings)
    }

    @MainThread
    fun showCornersTip() {
        Logger.d(TAG, "showCornersTip")
        asyncDrawQueue.pushShowCornersTipEvent()
    }

    @MainThread
    fun hideAll() {
        Logger.d(TAG, "showBoundary")
        asyncDrawQueue.pushHideAllEvent()
    }

    @MainThread
    fun stopAnimation() {
        Logger.d(TAG, "stopAnimation")
        asyncDrawQueue.pushStopAnimationEvent()
    }

    override fun onDetachedFromWindow() {
        Logger.d(TAG, "onDetachedFromWindow")

        // Enqueues a finish message, which drops the drawer and calls the queue's shutdown on the
        // worker thread.
        stopAnimation()

        super.onDetachedFromWindow()
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        Logger.d(TAG, "onSurfaceTextureAvailable")
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        Logger.d(TAG, "onSurfaceTextureSizeChanged")

        // The worker discards and rebuilds the drawer, because the drawer is constructed from a
        // canvas of the old size.
        asyncDrawQueue.pushSurfaceSizeChangedEvent()
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        Logger.d(TAG, "onSurfaceTextureDestroyed")

        // The lock guards nothing here; acquiring it blocks until any lockAndDoAction holding it
        // has posted its canvas, and only then does returning true let the TextureView release the
        // surface.
        try {
            textureLifecycleLock.lock()

            Logger.d(TAG, "onSurfaceTextureDestroyed: inside lock")
        } finally {
            textureLifecycleLock.unlock()
        }

        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        // pass
    }

    interface ActionWithCanvas {
        fun doAction(canvas: Canvas)
    }

    /**
     * Every handler below runs from doInBackground, on AsyncQueue's thread rather than the main
     * thread.
     */
    private inner class AsyncDrawQueue(val context: Context) : AsyncQueue("AsyncDrawQueue") {
        @Volatile
        private var settings: BoundaryViewSettings = BoundaryViewSettings()
        @Volatile
        private var drawer: BoundaryDrawer? = null

        @WorkerThread
        override fun doInBackground(message: Message) {
            when (message.what) {
                DRAW_MESSAGE_TYPE -> onDrawMessage()
                FINISH_MESSAGE_TYPE -> onFinishMessage()
                SHOW_BOUNDARY_MESSAGE_TYPE -> onShowBoundaryMessage(message)
                UPDATE_SETTINGS_MESSAGE_TYPE -> onUpdateSettings(message)
                SHOW_CORNERS_TIP_MESSAGE_TYPE -> onShowCornersTipMessage()
                HIDE_ALL_MESSAGE_TYPE -> onHideAllMessage()
                SURFACE_SIZE_CHANGED_MESSAGE_TYPE -> onSurfaceSizeChanged()
                else -> throw IllegalStateException("Unknown message type")
            }
        }

        @WorkerThread
        private fun initDrawerIfNeeded() {
            // The drawer is created inside the canvas action because its constructor needs a
            // canvas; if lockCanvas returns null the drawer stays null and the caller schedules a
            // retry.
            if (drawer == null) {
                lockAndDoAction(
                    doAction = object : ActionWithCanvas {
                        override fun doAction(canvas: Canvas) {
                            Logger.d(TAG, "new drawer created")
                            drawer = BoundaryDrawer(context, canvas, settings)
                        }
                    }
                )

                // The draw loop is started only by a successful creation, so each new drawer
                // starts exactly one self-reposting draw message.
                if (drawer != null) {
                    post(getDrawMessage())
                }
            }
        }

        @WorkerThread
        @SuppressLint("WrongThread", "WrongThreadInterprocedural")
        private fun lockAndDoAction(doAction: ActionWithCanvas) {
            var canvas: Canvas? = null

            try {
                textureLifecycleLock.lock()

                // lockCanvas returns null while no surface is available, in which case the action
                // is skipped but the lock is still released.
                canvas = lockCanvas()
                if (canvas != null) {
                    doAction.doAction(canvas)
                }
            } finally {
                // Unlocking in finally posts the canvas even when the action throws, so the
                // surface is never left locked.
                if (canvas != null) {
                    unlockCanvasAndPost(canvas)
                }

                textureLifecycleLock.unlock()
            }
        }

        @WorkerThread
        private fun onShowBoundaryMessage(message: Message) {
            Logger.d(TAG, "onShowBoundaryMessage")

            initDrawerIfNeeded()

            val boundaryData = message.obj as BoundaryData

            val localDrawer = drawer
            if (localDrawer != null) {
                localDrawer.setShowBoundary(boundaryData)
            } else {
                // Reposts the same data after RETRY_DELAY_MILLIS, repeating every 50 ms until a
                // canvas can be locked and the drawer exists.
                postDelayed(getShowBoundaryMessage(boundaryData), RETRY_DELAY_MILLIS)
            }
        }

        @WorkerThread
        private fun onUpdateSettings(message: Message) {
            Logger.d(TAG, "onUpdateSettings")

            val settings = message.obj as BoundaryViewSettings

            // Stored before the drawer check so a drawer created later picks it up in
            // initDrawerIfNeeded.
            this.settings = settings

            val localDrawer = drawer
            if (localDrawer != null) {
                localDrawer.updateSettings(settings)
            }
        }

        @WorkerThread
        private fun onDrawMessage() {
            Logger.d(TAG, "onDrawMessage")

            // The next frame is queued before this one is drawn, so frames follow each other
            // continuously until the draw messages are removed or the queue shuts down.
            post(getDrawMessage())

            lockAndDoAction(
                doAction = object : ActionWithCanvas {
                    override fun doAction(canvas: Canvas) {
                        val localDrawer = drawer

                        if (localDrawer != null) {
                            localDrawer.draw(canvas)
                        } else {
                            error("")
                        }
                    }
                }
            )
        }

        @WorkerThread
        private fun onShowCornersTipMessage() {
            Logger.d(TAG, "onShowCornersTipMessage")

            initDrawerIfNeeded()

            val localDrawer = drawer
            if (localDrawer != null) {
                localDrawer.setShowCornersTip()
            } else {
                postDelayed(getShowCornersTipMessage(), RETRY_DELAY_MILLIS)
            }
        }

        @WorkerThread
        private fun onFinishMessage() {
            finish()
        }

        @WorkerThread
        private fun onHideAllMessage() {
            Logger.d(TAG, "onHideAllMessage")

            initDrawerIfNeeded()

            val localDrawer = drawer
            if (localDrawer != null) {
                localDrawer.setHideAll()
            }  else {
                postDelayed(getHideAllMessage(), RETRY_DELAY_MILLIS)
            }
        }

        @WorkerThread
        private fun onSurfaceSizeChanged() {
            Logger.d(TAG, "onSurfaceSizeChanged")

            // With no drawer there is nothing to rebuild; any pending retry will create one with
            // the current surface.
            if (drawer == null) {
                return
            }

            // Pending draw messages are removed first because initDrawerIfNeeded posts a fresh
            // one; otherwise two draw loops would run side by side.
            removeMessage(DRAW_MESSAGE_TYPE)

            drawer = null

            initDrawerIfNeeded()

            if (drawer == null) {
                // A hide-all retry also calls initDrawerIfNeeded, so it keeps trying to rebuild
                // the drawer every 50 ms.
                postDelayed(getHideAllMessage(), RETRY_DELAY_MILLIS)
            }
        }

        @WorkerThread
        private fun finish() {
            Logger.d(TAG, "finish")

            // Cleared before shutdown so any message that still runs finds no drawer.
            drawer = null
            shutdown()
        }

        @MainThread
        fun pushShowBoundaryEvent(boundaryData: BoundaryData) {
            post(getShowBoundaryMessage(boundaryData))
        }

        @MainThread
        fun pushUpdateSettingsEvent(settings: BoundaryViewSettings) {
            post(getUpdateSettingsMessage(settings))
        }

        @MainThread
        fun pushShowCornersTipEvent() {
            post(getShowCornersTipMessage())
        }

        @MainThread
        fun pushHideAllEvent() {
            post(getHideAllMessage())
        }

        @MainThread
        fun pushStopAnimationEvent() {
            post(getFinishMessage())
        }

        @MainThread
        fun pushSurfaceSizeChangedEvent() {
            post(getSurfaceSizeChangedMessage())
        }

        /**
         * Message.obtain takes a message from Android's shared pool instead of allocating; each
         * getter sets only the fields its handler reads.
         */
        private fun getDrawMessage(): Message {
            return Message.obtain().apply {
                what = DRAW_MESSAGE_TYPE
            }
        }

        private fun getFinishMessage(): Message {
            return Message.obtain().apply {
                what = FINISH_MESSAGE_TYPE
            }
        }
        private fun getHideAllMessage(): Message {
            return Message.obtain().apply {
                what = HIDE_ALL_MESSAGE_TYPE
            }
        }

        private fun getShowBoundaryMessage(boundaryData: BoundaryData): Message {
            return Message.obtain().apply {
                what = SHOW_BOUNDARY_MESSAGE_TYPE
                obj = boundaryData
            }
        }

        private fun getUpdateSettingsMessage(settings: BoundaryViewSettings): Message {
            return Message.obtain().apply {
                what = UPDATE_SETTINGS_MESSAGE_TYPE
                obj = settings
            }
        }

        private fun getShowCornersTipMessage(): Message {
            return Message.obtain().apply {
                what = SHOW_CORNERS_TIP_MESSAGE_TYPE
            }
        }

        private fun getSurfaceSizeChangedMessage(): Message {
            return Message.obtain().apply {
                what = SURFACE_SIZE_CHANGED_MESSAGE_TYPE
            }
        }
    }

    companion object {
        private const val TAG = "BoundaryView"

        /**
         * These what codes are dispatched by doInBackground; they only need to differ from each
         * other.
         */
        private const val DRAW_MESSAGE_TYPE = 0
        private const val SHOW_CORNERS_TIP_MESSAGE_TYPE = 1
        private const val SHOW_BOUNDARY_MESSAGE_TYPE = 2
        private const val FINISH_MESSAGE_TYPE = 3
        private const val SURFACE_SIZE_CHANGED_MESSAGE_TYPE = 4
        private const val UPDATE_SETTINGS_MESSAGE_TYPE = 5
        private const val HIDE_ALL_MESSAGE_TYPE = 6

        /**
         * Delay before retrying a request that found no drawer, because no canvas could be locked
         * yet.
         */
        private const val RETRY_DELAY_MILLIS = 50L
    }
}
