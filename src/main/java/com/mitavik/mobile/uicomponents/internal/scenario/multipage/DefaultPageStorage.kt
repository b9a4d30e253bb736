/*
 * Keeps capture pages on disk. Each page is a directory under one capture directory, named by a
 * random UUID, and each metadata key is a file inside it holding the value's bytes. The two public
 * constructors resolve the capture directory, either under the app's files directory or inside a
 * caller-given existing directory, and create it if needed. `store` creates the page directory on
 * demand, `load` never creates anything, and `clear` removes the whole capture directory.
 */
package com.mitavik.mobile.uicomponents.internal.scenario.multipage

import android.content.Context
import androidx.annotation.WorkerThread
import com.mitavik.mobile.uicomponents.scenario.MultiPageImageCaptureScenario
import java.io.File
import java.util.UUID

internal class DefaultPageStorage private constructor(
    private val captureDir: File
) : MultiPageImageCaptureScenario.PageStorage {

    constructor(context: Context) : this(getDefaultCaptureDir(context))

    constructor(path: String) : this(getCaptureDir(path))

    /**
     * Returns false both when the directory already exists and when `mkdirs` fails, so `create`
     * treats a UUID collision like an I/O failure; `mkdirs` also recreates `captureDir` if `clear`
     * removed it.
     */
    private fun createPageDir(pageId: String): Boolean {
        val pageDir = getPageDir(pageId, createIfNotExist = false)
        if (pageDir.exists()) {
            return false
        } else if (!pageDir.mkdirs()) {
            return false
        }
        return true
    }

    /**
     * The result of `mkdirs` is ignored, so the returned `File` may still not exist when creation
     * fails.
     */
    private fun getPageDir(pageId: String, createIfNotExist: Boolean): File {
        return if (createIfNotExist) {
            File(captureDir, pageId).apply {
                mkdirs()
            }
        } else {
            File(captureDir, pageId)
        }
    }

    private fun getPageDirs(): List<File> {
        // `listFiles` returns null when `captureDir` is missing (for example after `clear`), which
        // yields an empty list; plain files at the top level are skipped.
        return captureDir.listFiles()?.filter { it.isDirectory } ?: listOf()
    }

    /**
     * The key is used directly as a file name, and a missing file gives null, so an absent key
     * differs from one stored as an empty array.
     */
    private fun readMetadata(pageDir: File, key: String): ByteArray? {
        val metadataFile = File(pageDir, key)
        return if (metadataFile.exists()) {
            metadataFile.readBytes()
        } else {
            null
        }
    }

    private fun writeMetadata(pageDir: File, key: String, data: ByteArray?) {
        val metadataFile = File(pageDir, key)
        // Null data means remove the key.
        if (data == null) {
            metadataFile.delete()
        } else {
            metadataFile.writeBytes(data)
        }
    }

    @WorkerThread
    override fun clear() {
        // This deletes `captureDir` itself, not just its pages; later `create` or `store` calls
        // recreate it through `mkdirs`.
        captureDir.deleteRecursively()
    }

    @WorkerThread
    override fun create(): String {
        val newPageId = UUID.randomUUID().toString()
        return if (createPageDir(newPageId)) {
            newPageId
        } else {
            throw IllegalStateException("Cannot create directory $newPageId")
        }
    }

    @WorkerThread
    override fun delete(pageId: String) {
        getPageDir(pageId, false).deleteRecursively()
    }

    @WorkerThread
    override fun getPages(): List<String> {
        // Names come in `listFiles` order and are not sorted here.
        return getPageDirs().map { it.name }
    }

    @WorkerThread
    override fun load(pageId: String, key: String): ByteArray? {
        val pageDir = getPageDir(pageId, false)
        return readMetadata(pageDir, key)
    }

    @WorkerThread
    override fun store(pageId: String, key: String, data: ByteArray?) {
        // The page directory is created on demand, so storing under an id that did not come from
        // `create` still works.
        val pageDir = getPageDir(pageId, true)
        writeMetadata(pageDir, key, data)
    }

    companion object {
        private const val CAPTURE_DIR_NAME = "multipage_image_capture"

        /**
         * Fails with `IllegalArgumentException` unless `path` is an existing directory; `mkdir`
         * suffices because the parent is known to exist.
         */
        private fun getCaptureDir(path: String): File = File(path).run {
            require(exists()) { "Path $path doesn't exist" }
            require(isDirectory) { "Path $path is not a directory" }

            File(path, CAPTURE_DIR_NAME).apply { mkdir() }
        }

        private fun getDefaultCaptureDir(context: Context): File =
            File(context.filesDir, CAPTURE_DIR_NAME).apply { mkdir() }
    }
}
