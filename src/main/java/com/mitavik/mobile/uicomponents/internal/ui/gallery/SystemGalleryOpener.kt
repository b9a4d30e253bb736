/*
 * Connects SystemGalleryFragment, found by FRAGMENT_TAG in the fragment manager, to
 * onImagePickedListener. On construction it reconnects to any fragment left from before. If that
 * fragment holds a pending URI, the URI is delivered at once and the fragment is removed;
 * otherwise the fragment gets this opener's callback. The callback is stored in a field, so the
 * weak reference stays valid for as long as the opener lives.
 */
package com.mitavik.mobile.uicomponents.internal.ui.gallery

import android.net.Uri
import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference

internal class SystemGalleryOpener(
    private val fragmentManager: FragmentManager,
    private val onImagePickedListener: (Uri) -> Unit
) {

    private val onImagePickedCallback = this::onImagePicked

    init {
        val alreadyCreatedFragment = fragmentManager
            .findFragmentByTag(FRAGMENT_TAG) as? SystemGalleryFragment
        alreadyCreatedFragment?.let {
            if (alreadyCreatedFragment.pendingImageUri != null) {
                closeFragment()
                onImagePickedListener.invoke(alreadyCreatedFragment.pendingImageUri!!)
            } else {
                alreadyCreatedFragment.setListener(WeakReference(onImagePickedCallback))
            }
        }
    }

    private fun closeFragment() {
        fragmentManager.findFragmentByTag(FRAGMENT_TAG)?.let {
            fragmentManager.beginTransaction().remove(it).commit()
        }
    }

    private fun onImagePicked(imageUri: Uri) {
        onImagePickedListener.invoke(imageUri)
        closeFragment()
    }

    /**
     * Open gallery for picking image.
     * The gallery fragment holds the callback only weakly,
     * so this opener has to stay alive until an image is picked.
     */
    fun openGalleryForImage() {
        val alreadyCreatedFragment = fragmentManager
            .findFragmentByTag(FRAGMENT_TAG)
        // One picker at a time: the existing fragment keeps whatever listener it already has.
        if (alreadyCreatedFragment != null) {
            return
        }
        val systemGalleryFragment = SystemGalleryFragment.newInstance()
        systemGalleryFragment.setListener(WeakReference(onImagePickedCallback))
        fragmentManager.beginTransaction().add(systemGalleryFragment, FRAGMENT_TAG).commit()
    }

    companion object {
        private const val FRAGMENT_TAG = "SYSTEM_GALLERY_FRAGMENT_TAG"
    }
}
