/*
 * Loads page bitmaps on a background thread and delivers them to callbacks on the main thread.
 * `initialize` starts a `HandlerThread` and creates two handlers. `load` and `loadOriginal` post
 * requests to the background handler, which reads through `TypedPageStorage` and posts a loaded or
 * failed event back to the main handler. The main handler calls the callback only if it is still
 * referenced. Requests made before `initialize` or after `release` are dropped silently because
 * the handlers are null then. `storeSavedPage` fills an LRU cache that only `load` consults.
 */
package com.mitavik.mobile.uicomponents.internal.scenario.multipage

import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.collection.LruCache
import com.mitavik.mobile.uicomponents.internal.utils.Logger
import java.lang.ref.WeakReference

internal class ImageLoader(
    private val pageStorage: TypedPageStorage
) {
    // Cache size in bytes: an eighth of the maximum heap
    private val imageCache = MemoryCappedCache(Runtime.getRuntime().maxMemory().toInt() / 8)

    /**
     * Events hold the callback weakly, so a queued load does not keep the callback alive.
     */
    private class ImageLoadedEvent(
        val pageId: String,
        val callbackWeakRef: WeakReference<Callback>,
        val image: Bitmap
    )

    private class ImageNotLoadedEvent(
        val pageId: String,
        val callbackWeakRef: WeakReference<Callback>
    )

    /**
     * The subtype selects the source: `Result` checks the cache and then the stored image, while
     * `Original` always reads the rotated original from storage.
     */
    sealed class LoadImageInfo(
        val pageId: String,
        val callbackWeakRef: WeakReference<Callback>
    ) {
        class Original(
            pageId: String,
            callbackWeakRef: WeakReference<Callback>
        ) : LoadImageInfo(pageId, callbackWeakRef)

        class Result(
            pageId: String,
            callbackWeakRef: WeakReference<Callback>
        ) : LoadImageInfo(pageId, callbackWeakRef)
    }

    private class CacheImageInfo(val image: Bitmap)

    /**
     * Because `sizeOf` returns byte counts, the capacity is in bytes, and a single bitmap larger
     * than the whole capacity is evicted right after `put`.
     */
    private class MemoryCappedCache(maxSize: Int) : LruCache<String, CacheImageInfo>(maxSize) {

        override fun sizeOf(key: String, value: CacheImageInfo) = value.image.byteCount
    }

    interface Callback {
        @MainThread
        fun onLoaded(pageId: String, image: Bitmap)

        @MainThread
        fun onLoadFailed(pageId: String)
    }

    /**
     * Volatile because it is written on the main thread and read on the worker thread in the
     * schedule methods; once `release` nulls it, results of in-flight loads are dropped.
     */
    private @Volatile var mainHandler: Handler? = null
    private var backgroundHandler: Handler? = null
    private var handlerThread: HandlerThread? = null

    /**
     * Both request codes go to `loadBitmap`; the `LoadImageInfo` subtype, not `what`, decides the
     * source.
     */
    private fun handleMessageBackground(message: Message): Boolean {
        when (message.what) {
            LOAD_IMAGE_MESSAGE_WHAT -> {
                loadBitmap(message.obj as LoadImageInfo)
            }
            LOAD_ORIGINAL_MESSAGE_WHAT -> {
                loadBitmap(message.obj as LoadImageInfo)
            }
            else -> throw IllegalStateException("Unknown background handler what")
        }

        return true
    }

    /**
     * Returning true stops `Handler` from also calling its own `handleMessage`.
     */
    private fun handleMessageOnMainThread(message: Message): Boolean {
        when (message.what) {
            IMAGE_LOADED_EVENT_MESSAGE_WHAT -> {
                imageLoaded(message.obj as ImageLoadedEvent)
            }
            IMAGE_NOT_LOADED_EVENT_MESSAGE_WHAT -> {
                imageNotLoaded(message.obj as ImageNotLoadedEvent)
            }
            else -> throw IllegalStateException("Unknown main handler what")
        }

        return true
    }

    @MainThread
    private fun imageLoaded(event: ImageLoadedEvent) {
        event.callbackWeakRef.get()?.onLoaded(event.pageId, event.image)
    }

    @MainThread
    private fun imageNotLoaded(event: ImageNotLoadedEvent) {
        event.callbackWeakRef.get()?.onLoadFailed(event.pageId)
    }

    @WorkerThread
    private fun loadBitmap(loadInfo: LoadImageInfo) {
        // A null bitmap, from a missing image or a caught exception, becomes an `onLoadFailed`
        // event.
        loadPageImage(loadInfo.pageId, loadInfo)?.let {
            scheduleBitmapLoadedOnMain(loadInfo.pageId, loadInfo.callbackWeakRef, it)
        } ?: scheduleBitmapNotLoadedOnMain(loadInfo.pageId, loadInfo.callbackWeakRef)
    }

    /**
     * Any exception is logged and turned into null, so storage errors reach the callback as
     * failures instead of ending the loader thread.
     */
    private fun loadPageImage(pageId: String, loadInfo: LoadImageInfo): Bitmap? {
        return try {
            when (loadInfo) {
                is LoadImageInfo.Result -> {
                    // On a cache hit, storage is skipped; the cache is filled only by
                    // `storeSavedPage`, never by this read.
                    imageCache.get(pageId)?.image ?: pageStorage.loadImage(pageId)
                }
                is LoadImageInfo.Original -> {
                    pageStorage.loadRotatedOriginalImage(pageId)
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Failed to load page $pageId", e)
            null
        }
    }

    private fun scheduleBitmapLoadedOnMain(
        pageId: String,
        callbackWeakRef: WeakReference<Callback>,
        image: Bitmap
    ) {
        val message = Message.obtain()
        message.what = IMAGE_LOADED_EVENT_MESSAGE_WHAT
        message.obj = ImageLoadedEvent(pageId, callbackWeakRef, image)
        mainHandler?.sendMessage(message)
    }

    private fun scheduleBitmapNotLoadedOnMain(
        pageId: String,
        callbackWeakRef: WeakReference<Callback>
    ) {
        val message = Message.obtain()
        message.what = IMAGE_NOT_LOADED_EVENT_MESSAGE_WHAT
        message.obj = ImageNotLoadedEvent(pageId, callbackWeakRef)
        mainHandler?.sendMessage(message)
    }

    @MainThread
    fun initialize() {
        // The handlers are built after `start()`, so `looper` is available for the background
        // handler.
        handlerThread = HandlerThread("image loader thread").apply {
            start()
            mainHandler = Handler(Looper.getMainLooper(), ::handleMessageOnMainThread)
            backgroundHandler = Handler(looper, ::handleMessageBackground)
        }
    }

    @MainThread
    fun load(pageId: String, callbackWeakRef: WeakReference<Callback>) {
        // One background thread serves every request, so loads finish in the order they were
        // posted.
        val message = Message.obtain()
        message.what = LOAD_IMAGE_MESSAGE_WHAT
        message.obj = LoadImageInfo.Result(pageId, callbackWeakRef)
        backgroundHandler?.sendMessage(message)
    }

    @MainThread
    fun loadOriginal(pageId: String, callbackWeakRef: WeakReference<Callback>) {
        val message = Message.obtain()
        message.what = LOAD_ORIGINAL_MESSAGE_WHAT
        message.obj = LoadImageInfo.Original(pageId, callbackWeakRef)
        backgroundHandler?.sendMessage(message)
    }

    @MainThread
    fun release() {
        mainHandler = null
        backgroundHandler = null
        handlerThread?.quit()
        handlerThread = null
    }

    @AnyThread
    fun storeSavedPage(savedPageId: String, image: Bitmap) {
        imageCache.put(savedPageId, CacheImageInfo(image))
    }

    companion object {
        private const val TAG = "ImageLoader"
        /**
         * These codes only need to be distinct within each handler: 0 and 3 go to the background
         * handler, 1 and 2 to the main handler.
         */
        private const val LOAD_IMAGE_MESSAGE_WHAT = 0
        private const val IMAGE_LOADED_EVENT_MESSAGE_WHAT = 1
        private const val IMAGE_NOT_LOADED_EVENT_MESSAGE_WHAT = 2
        private const val LOAD_ORIGINAL_MESSAGE_WHAT = 3
    }
}
