package com.mitavik.mobile.uicomponents.internal.ui.gallery

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

internal class SystemGalleryFragment: Fragment() {

    private var onImagePickedListenerWeakRef: WeakReference<((Uri) -> Unit)?>? = null

    var pendingImageUri: Uri? = null

    private fun closeSelf() {
        requireFragmentManager().beginTransaction().remove(this).commit()
    }

    private fun onImagePicked(imageUri: Uri) {
        onImagePickedListenerWeakRef?.get()?.let {
            it.invoke(imageUri)
            closeSelf()
        } ?: run {
            // The fragment stays attached, so a new SystemGalleryOpener's init can find it by tag
            // and deliver this URI.
            pendingImageUri = imageUri
        }
    }

    private fun openGalleryForResult() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE -> {
                val pickedImageUri = data?.data
                if (resultCode == Activity.RESULT_OK && pickedImageUri != null) {
                    onImagePicked(pickedImageUri)
                } else {
                    closeSelf()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the first pick request is still outstanding, so launching again would
        // open a second picker.
        if (savedInstanceState == null) {
            openGalleryForResult()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("is gallery opened", true)
    }

    fun setListener(onImagePickedWeakRef: WeakReference<((Uri) -> Unit)?>?) {
        onImagePickedListenerWeakRef = onImagePickedWeakRef
    }

    companion object {

        private const val REQUEST_CODE = 0

        fun newInstance() = SystemGalleryFragment()
    }
}
