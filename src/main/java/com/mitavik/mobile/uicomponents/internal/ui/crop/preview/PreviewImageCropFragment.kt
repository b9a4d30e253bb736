/*
 * Shows the crop screen, forwarding user actions to PreviewImageCropPresenter and drawing what the
 * presenter asks for. newInstanceForImage puts the image, boundary and page info into a new
 * storage fragment and attaches it as a field. In onCreate that storage is added to the fragment
 * manager under a fixed tag, or, on a recreated instance where the field is null, looked up by
 * that tag. The presenter is built on this storage, started from onViewCreated once the views are
 * bound, and stopped in onDestroy, which removes the storage only when the screen is leaving for
 * good.
 */
package com.mitavik.mobile.uicomponents.internal.ui.crop.preview

import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.mitavik.mobile.uicomponents.R
import com.mitavik.mobile.uicomponents.internal.XmlUISettings
import com.mitavik.mobile.uicomponents.internal.scenario.common.DocumentBoundaryData
import com.mitavik.mobile.uicomponents.internal.scenario.common.toPointArray
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.CapturePageInfo
import com.mitavik.mobile.uicomponents.internal.ui.setEnabledState
import com.mitavik.mobile.uicomponents.internal.ui.setVisible
import com.mitavik.mobile.uicomponents.internal.ui.cropview.CropImageView
import com.mitavik.mobile.uicomponents.internal.ui.cropview.VertexDraggablePopupWindow
import com.mitavik.mobile.uicomponents.internal.utils.ImmutablePoint
import com.mitavik.mobile.uicomponents.internal.utils.toSize

/**
 * Screen for cropping current image.
 * [VertexDraggablePopupWindow] allows user to see points near his finger, which helps to move small points.
 */
internal class PreviewImageCropFragment : Fragment(), PreviewImageCropView, View.OnClickListener {

    /**
     * Created in onCreate, so the click and edge listeners set up in onViewCreated can use it.
     */
    private lateinit var presenter: PreviewImageCropPresenter
    /**
     * Set only on an instance made by newInstanceForImage; a recreated instance starts with null
     * here and fills it from the tag lookup.
     */
    private var previewCropStorageFragment: PreviewCropStorageFragment? = null

    private lateinit var vertexDraggablePopupWindow: VertexDraggablePopupWindow
    private lateinit var autoCropButton: View
    private lateinit var fullCropButton: View
    private lateinit var cropImageView: CropImageView
    private lateinit var cancelButton: TextView
    private lateinit var acceptButton: TextView
    private lateinit var titleTextView: TextView
    private lateinit var progressBar: View

    /**
     * Throws with this message if setupPreviewCropStorageFragment left the storage unset.
     */
    private fun createPresenter(): PreviewImageCropPresenter {
        return PreviewImageCropPresenter(
            view = this,
            storage = checkNotNull(previewCropStorageFragment) {
                "In memory crop storage isn't set"
            }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.uic_fragment_preview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The popup is attached to the activity's root view, not to this fragment's view.
        vertexDraggablePopupWindow = VertexDraggablePopupWindow(
            requireContext(),
            requireActivity().window.decorView.rootView
        )
        cropImageView = view.findViewById(R.id.uic_crop_image_view)
        cropImageView.setVertexDraggablePreview(vertexDraggablePopupWindow)
        // Each change to the crop edges in the view is passed to the presenter as the new list of
        // points.
        cropImageView.setOnCropEdgesChangeListener(object : CropImageView.OnCropEdgesChangeListener {
            override fun onCropEdgesChanged(cropEdges: List<Point>) {
                presenter.onBoundaryChange(cropEdges)
            }
        })
        autoCropButton = view.findViewById(R.id.uic_auto_crop)
        autoCropButton.setOnClickListener(this)
        fullCropButton = view.findViewById(R.id.uic_crop_full)
        fullCropButton.setOnClickListener(this)
        cancelButton = view.findViewById(R.id.uic_crop_cancel)
        cancelButton.setOnClickListener(this)
        acceptButton = view.findViewById(R.id.uic_crop_accept)
        acceptButton.setOnClickListener(this)
        progressBar = view.findViewById(R.id.uic_crop_progress_bar)
        titleTextView = view.findViewById(R.id.uic_crop_title)
        // Called only after every view field is assigned, so any view method the presenter calls
        // finds them initialized.
        presenter.onStart()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.uic_crop_cancel -> presenter.onCancelClick()
            R.id.uic_crop_accept -> {
                // If the crop view has no edges, null is passed on to the presenter.
                presenter.onAcceptClick(cropImageView.cropEdges?.points)
            }
            R.id.uic_auto_crop -> presenter.onAutoCropClick()
            R.id.uic_crop_full -> presenter.onFullCropClick()
            else -> error("Unknown button click")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The storage has to be resolved before createPresenter on the following lines, which
        // fails without it.
        setupPreviewCropStorageFragment()
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
    }

    override fun onDestroy() {
        // Rotation saves state and leaves the activity running, so isStateSaved is true and
        // isFinishing false, and the storage is kept. A finishing activity, or removal of this
        // fragment or any ancestor (walked through parentFragment until null) without saved state,
        // counts as a full destroy.
        val isFullDestroy = activity?.isFinishing == true ||
                (!isStateSaved && (isRemoving || generateSequence(parentFragment) { it.parentFragment }.any { it.isRemoving }))
        if (isFullDestroy) {
            clearStorage()
        }
        presenter.onStop()
        super.onDestroy()
    }

    private fun setupPreviewCropStorageFragment() {
        // Fresh instance: register the prepared storage under the tag so it can be found again
        // after recreation; commit runs the transaction later, not at once.
        previewCropStorageFragment?.let { fragment ->
            requireFragmentManager().beginTransaction().add(fragment, IMAGE_STORAGE_FRAGMENT_TAG).commit()
        } ?: run {
            // Recreated instance: take the retained storage by tag; the cast throws if no fragment
            // has that tag.
            previewCropStorageFragment =
                requireFragmentManager().findFragmentByTag(IMAGE_STORAGE_FRAGMENT_TAG) as PreviewCropStorageFragment
        }
    }

    /**
     * Removing the storage lets the retained bitmap and crop state go once the screen is gone.
     */
    private fun clearStorage() {
        previewCropStorageFragment?.let {
            requireFragmentManager().beginTransaction().remove(it).commit()
        }
    }

    //region PreviewImageCropView implementation
    override fun applyWindowInsets(insets: WindowInsets) {
        // The popup gets only the top inset; the full insets are then dispatched to this
        // fragment's view.
        vertexDraggablePopupWindow.applyTopInset(insets.systemWindowInsetTop)
        view?.onApplyWindowInsets(insets)
    }

    override fun showImage(image: Bitmap) {
        // The popup and the crop view get the same bitmap, so the popup shows the image under the
        // finger.
        vertexDraggablePopupWindow.setImageBitmap(image)
        cropImageView.setImageBitmap(image)
    }

    override fun showBoundary(documentBoundaryData: DocumentBoundaryData) {
        cropImageView.setEdges(
            documentBoundaryData.size.toSize(),
            documentBoundaryData.documentBoundary.toPointArray()
        )
    }

    override fun applyStringsFromXmlSettings(settings: XmlUISettings) {
        acceptButton.setText(settings.multiPageImage.cropAcceptButton)
        cancelButton.setText(settings.multiPageImage.cropCancelButton)
        titleTextView.setText(settings.multiPageImage.previewTitle)
    }

    /**
     * While progress shows, dragging and auto crop are disabled and accept and cancel lose their
     * listeners, so taps on them do nothing; the full crop button is left as it was.
     */
    override fun showProgress(shouldShow: Boolean) {
        progressBar.setVisible(shouldShow)
        cropImageView.isDragEnabled = !shouldShow
        // Hiding progress re-enables auto crop whatever setCropButtonsEnabled set before, so that
        // call may need to follow.
        autoCropButton.setEnabledState(!shouldShow)
        if (shouldShow) {
            acceptButton.setOnClickListener(null)
            cancelButton.setOnClickListener(null)
        } else {
            acceptButton.setOnClickListener(this)
            cancelButton.setOnClickListener(this)
        }
    }

    override fun setCropButtonsEnabled(isFullEnabled: Boolean, isAutoEnabled: Boolean) {
        fullCropButton.setEnabledState(isFullEnabled)
        autoCropButton.setEnabledState(isAutoEnabled)
    }

    override fun close() {
        // popBackStack after state is saved throws IllegalStateException, so the close is skipped
        // in that case.
        if (!requireFragmentManager().isStateSaved) {
            requireFragmentManager().popBackStack()
        }
    }
    //endregion

    companion object {

        /**
         * Shared by the add and the lookup, so a recreated screen finds the same retained storage.
         */
        private const val IMAGE_STORAGE_FRAGMENT_TAG = "IMAGE_STORAGE_FRAGMENT_TAG"

        /**
         * Creates and returns PreviewImageCropFragment instance.
         *
         * @param image    image to be edited
         * @param boundary original boundary of the image
         *
         * @return instance of PreviewImageCropFragment
         */
        fun newInstanceForImage(
            image: Bitmap,
            boundary: List<ImmutablePoint>?,
            capturePageInfo: CapturePageInfo
        ): Fragment {
            val fragment = PreviewImageCropFragment()
            val bundle = Bundle()
            // The arguments bundle stays empty; the state travels only through the storage
            // fragment below.
            fragment.arguments = bundle

            val imageStorageFragment = PreviewCropStorageFragment()
            imageStorageFragment.image = image
            imageStorageFragment.originalBoundary = boundary
            imageStorageFragment.capturePageInfo = capturePageInfo
            // A plain field, lost when the fragment is recreated; from then on the tag lookup in
            // onCreate supplies the storage.
            fragment.previewCropStorageFragment = imageStorageFragment
            return fragment
        }
    }
}
