/*
 * Hosts the page cropping screen as the passive half of a presenter pair. It builds a
 * PageCropPresenter for the page id from its arguments in onCreate, wires the layout's views and
 * click listener in onViewCreated, then starts the presenter, and stops it in onDestroyView.
 * Clicks and crop-edge changes flow to the presenter, and the presenter drives the screen back
 * through the PageCropView methods. Those methods touch the lateinit views, so they only work
 * between onViewCreated and onDestroyView.
 */
package com.mitavik.mobile.uicomponents.internal.ui.crop.page

import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.mitavik.mobile.uicomponents.R
import com.mitavik.mobile.uicomponents.internal.XmlUISettings
import com.mitavik.mobile.uicomponents.internal.scenario.common.DocumentBoundaryData
import com.mitavik.mobile.uicomponents.internal.scenario.common.toPointArray
import com.mitavik.mobile.uicomponents.internal.ui.setEnabledState
import com.mitavik.mobile.uicomponents.internal.ui.setVisible
import com.mitavik.mobile.uicomponents.internal.ui.cropview.CropImageView
import com.mitavik.mobile.uicomponents.internal.ui.cropview.VertexDraggablePopupWindow
import com.mitavik.mobile.uicomponents.internal.utils.toSize

internal class PageCropFragment : Fragment(), PageCropView, OnClickListener {

    /**
     * Read from the arguments on every access; a fragment not made through newInstance has no id
     * and throws here, first during onCreate.
     */
    private val pageId: String
        get() = arguments?.getString(PAGE_ID_ARGUMENT) ?: throw IllegalStateException("Page id should not be null")

    private lateinit var cropImageView: CropImageView
    private lateinit var vertexDraggablePopupWindow: VertexDraggablePopupWindow
    private lateinit var presenter: PageCropPresenter

    private lateinit var progressBar: View
    private lateinit var acceptButton: TextView
    private lateinit var closeButton: View
    private lateinit var autoCropButton: View
    private lateinit var fullCropButton: View
    private lateinit var titleTextView: TextView

    override fun applyStringsFromXmlSettings(xmlSettings: XmlUISettings) {
        acceptButton.text = xmlSettings.multiPageImage.cropAcceptButton
        titleTextView.text = xmlSettings.multiPageImage.cropScreenTitle
    }

    override fun applyWindowInsets(windowInsets: WindowInsets) {
        // The popup gets the top system inset on its own, while the fragment's root view receives
        // the full insets.
        vertexDraggablePopupWindow.applyTopInset(windowInsets.systemWindowInsetTop)
        view?.onApplyWindowInsets(windowInsets)
    }

    override fun close() {
        // Popping after the state is saved would make the fragment manager throw, so the close
        // request is dropped then.
        if (!requireFragmentManager().isStateSaved) {
            requireFragmentManager().popBackStack()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Passes the handles' current points, or null if the crop view has no edges yet; the
            // presenter ignores a null.
            R.id.uic_crop_accept -> presenter.onAcceptClick(cropImageView.cropEdges?.points)
            R.id.uic_auto_crop_button -> presenter.onAutoCropClick()
            R.id.uic_full_crop_button -> presenter.onFullCropClick()
            R.id.uic_close_button -> presenter.onCloseClick()
            else -> throw IllegalStateException("Unknown button click")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created once per fragment instance rather than per view, so it outlives view recreation;
        // its dependency listening follows the view through onStart and onStop.
        presenter = PageCropPresenter(this, pageId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.uic_fragment_crop, container, false)

    override fun onDestroyView() {
        presenter.onStop()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The popup is anchored to the activity's root decor view and handed to the crop view as
        // its vertex-drag preview.
        vertexDraggablePopupWindow = VertexDraggablePopupWindow(requireContext(), requireActivity().window.decorView.rootView)
        cropImageView = view.findViewById(R.id.uic_crop_image_view)
        cropImageView.setVertexDraggablePreview(vertexDraggablePopupWindow)
        // Every edge move goes to the presenter so it can keep the enabled state of the crop
        // buttons in step.
        cropImageView.setOnCropEdgesChangeListener(object : CropImageView.OnCropEdgesChangeListener {
            override fun onCropEdgesChanged(points: List<Point>) {
                presenter.onBoundaryChange(points)
            }
        })
        acceptButton = view.findViewById(R.id.uic_crop_accept)
        acceptButton.setOnClickListener(this)
        progressBar = view.findViewById(R.id.uic_crop_progress_bar)
        titleTextView = view.findViewById(R.id.uic_crop_title)
        closeButton = view.findViewById(R.id.uic_close_button)
        closeButton.setOnClickListener(this)
        autoCropButton = view.findViewById(R.id.uic_auto_crop_button)
        autoCropButton.setOnClickListener(this)
        fullCropButton = view.findViewById(R.id.uic_full_crop_button)
        fullCropButton.setOnClickListener(this)
        // Called last, once every view field is set, because the presenter may call back into this
        // view as soon as dependencies arrive.
        presenter.onStart()
    }

    override fun setCropButtonsEnabled(isFullCropEnabled: Boolean, isAutoCropEnabled: Boolean) {
        fullCropButton.setEnabledState(isFullCropEnabled)
        autoCropButton.setEnabledState(isAutoCropEnabled)
    }

    override fun showBoundary(boundaryData: DocumentBoundaryData) {
        cropImageView.setEdges(boundaryData.size.toSize(), boundaryData.documentBoundary.toPointArray())
    }

    override fun showImage(originalImage: Bitmap) {
        vertexDraggablePopupWindow.setImageBitmap(originalImage)
        cropImageView.setImageBitmap(originalImage)
    }

    override fun showProgress(isInProgress: Boolean) {
        progressBar.setVisible(isInProgress)
        // While busy, dragging stops and the accept listener is removed, so a second accept cannot
        // be sent before the load or crop finishes.
        cropImageView.setDragEnabled(isInProgress.not())
        if (isInProgress) {
            acceptButton.setOnClickListener(null)
        } else {
            acceptButton.setOnClickListener(this)
        }
    }

    companion object {

        private const val PAGE_ID_ARGUMENT = "page_id"

        /**
         * The page id travels in the arguments bundle, so pageId can read it back after the
         * fragment is recreated.
         */
        fun newInstance(pageId: String): Fragment {
            return PageCropFragment().apply {
                arguments = bundleOf(PAGE_ID_ARGUMENT to pageId)
            }
        }
    }
}
