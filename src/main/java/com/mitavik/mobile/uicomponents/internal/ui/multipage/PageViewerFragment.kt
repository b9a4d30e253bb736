/*
 * Runs a multi-page document editor screen as a passive view: it shows captured pages in a
 * swipeable pager, forwards every button, popup-menu and page-selection event to
 * PageViewerPresenter, and draws whatever the presenter pushes back through the PageViewerView
 * methods. The presenter is built in onCreate from the start page id argument and the restored
 * selected index. It is started in onViewCreated once the views are bound, and stopped in
 * onDestroyView. Confirmation dialogs are remembered so onDestroy can dismiss them, and the pager
 * adapter lives as long as the fragment instance, outliving any single view hierarchy.
 */
package com.mitavik.mobile.uicomponents.internal.ui.multipage

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.Button
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.mitavik.mobile.uicomponents.R
import com.mitavik.mobile.uicomponents.internal.XmlUISettings
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.CaptureMode
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.ImageLoader
import com.mitavik.mobile.uicomponents.internal.ui.setEnabledState
import com.mitavik.mobile.uicomponents.internal.ui.setVisible

internal class PageViewerFragment : Fragment(), View.OnClickListener, PageViewerView,
        PopupMenu.OnMenuItemClickListener {

    /**
     * Created with the fragment, so it survives view recreation; the presenter fills it through
     * initPagerAdapter and showPages.
     */
    private val pagesAdapter = PagesAdapter()
    private lateinit var presenter: PageViewerPresenter

    private var pageNumberText: TextView? = null
    private var doneBtn: Button? = null
    private var addPageBtn: Button? = null
    private var deletePageBtn: ImageButton? = null
    private var rotatePageBtn: ImageButton? = null
    private var cropPageBtn: ImageButton? = null
    private var pagesViewPager: MultiPageViewPager? = null
    private var progressView: ProgressBar? = null
    private var actionsPopupMenuBtn: ImageButton? = null

    /**
     * Zero-based pager position, or -1 before any page has been selected; it is saved in
     * onSaveInstanceState and handed to a new presenter on recreation.
     */
    private var selectedPageIndex = -1

    /**
     * Every shown confirmation dialog is appended and nothing is removed here, so onDestroy
     * dismisses all of them, including ones the user already closed.
     */
    private val dialogList = mutableListOf<Dialog>()

    /**
     * Recolours only an enabled delete-all item, so a disabled one keeps its normal greyed look;
     * it reads the current title, so it must run after setPopupMenuTitles or the plain title would
     * replace the span.
     */
    private fun highlightDeleteAllPopupItem(menu: Menu, isAllPagesActionsEnabled: Boolean) {
        if (isAllPagesActionsEnabled) {
            val deleteAllPopupItem = menu.findItem(R.id.uic_multipage_image_capture_delete_all_pages_btn)
            val title = deleteAllPopupItem.title
            val spannableTitle = SpannableString(title)
            val color = ContextCompat.getColor(requireContext(), R.color.uic_editor_delete_all_color)
            val span = ForegroundColorSpan(color)
            spannableTitle.setSpan(span, 0, title.length, 0)
            deleteAllPopupItem.title = spannableTitle
        }
    }

    /**
     * Uses presenter in the listener and in a bound method reference, so it must run after
     * onCreate has assigned the lateinit presenter, or that reference throws.
     */
    private fun initPagesPreview(view: View) {
        pagesViewPager = view.findViewById(R.id.uic_multipage_image_capture_pages)
        pagesViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Stores the index first, then informs the presenter, then lets the adapter refresh
            // its pages for the new selection.
            override fun onPageSelected(position: Int) {
                selectedPageIndex = position
                presenter.onPageSelected(position)
                pagesAdapter.onPageSelectionChanged()
            }
        })
        pagesViewPager?.adapter = pagesAdapter
        pagesAdapter.setOnPageClicked(presenter::onPagePlaceholderClick)
    }

    /**
     * Only ever disables items and never re-enables them, which is enough because a fresh menu is
     * inflated for every popup; retake and delete page share the per-page flag.
     */
    private fun setPopupMenuItemsEnabled(menu: Menu, isPerPageActionsEnabled: Boolean, isAllPagesActionsEnabled: Boolean) {
        if (!isPerPageActionsEnabled) {
            val retakePopupMenuItem = menu.findItem(R.id.uic_multipage_image_capture_retake_page_btn)
            retakePopupMenuItem.isEnabled = false
            val deletePageMenuItem = menu.findItem(R.id.uic_multipage_image_capture_delete_page_btn)
            deletePageMenuItem.isEnabled = false
        }
        if (!isAllPagesActionsEnabled) {
            val deleteAllPagesPopupMenuItem = menu.findItem(R.id.uic_multipage_image_capture_delete_all_pages_btn)
            deleteAllPagesPopupMenuItem.isEnabled = false
        }
    }

    /**
     * Titles come from the XML settings and are applied whether or not the item is enabled.
     */
    private fun setPopupMenuTitles(menu: Menu, xmlUISettings: XmlUISettings) {
        menu.findItem(R.id.uic_multipage_image_capture_retake_page_btn)
                .title = xmlUISettings.multiPageImage.editorRetake
        menu.findItem(R.id.uic_multipage_image_capture_delete_page_btn)
                .title = xmlUISettings.multiPageImage.editorDeletePage
        menu.findItem(R.id.uic_multipage_image_capture_delete_all_pages_btn)
                .title = xmlUISettings.multiPageImage.editorDeleteAll
    }

    private fun setupViews(view: View) {
        initPagesPreview(view)

        doneBtn = view.findViewById(R.id.uic_multipage_image_capture_done_btn)
        doneBtn?.setOnClickListener(this)

        // No click listener is attached here; showMode attaches it, so the add button ignores taps
        // until the presenter calls showMode.
        addPageBtn = view.findViewById(R.id.uic_multipage_image_capture_add_page_btn)

        deletePageBtn = view.findViewById(R.id.uic_multipage_image_capture_delete_page_btn)
        deletePageBtn?.setOnClickListener(this)

        rotatePageBtn = view.findViewById(R.id.uic_multipage_image_capture_rotate_page_btn)
        rotatePageBtn?.setOnClickListener(this)

        cropPageBtn = view.findViewById(R.id.uic_multipage_image_capture_crop_page_btn)
        cropPageBtn?.setOnClickListener(this)

        actionsPopupMenuBtn = view.findViewById(R.id.uic_multipage_image_capture_actions_popup_menu_btn)
        actionsPopupMenuBtn?.setOnClickListener(this)

        pageNumberText = view.findViewById(R.id.uic_page_text)

        progressView = view.findViewById(R.id.uic_multipage_viewer_progress_bar)
    }

    // PopupMenu.OnMenuItemClickListener
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Any id without a branch throws IllegalStateException, so a new item in the popup menu
        // resource needs a branch here; returning true marks the click as handled.
        when (item.itemId) {
            R.id.uic_multipage_image_capture_delete_page_btn -> presenter.onDeletePageClick()
            R.id.uic_multipage_image_capture_retake_page_btn -> presenter.onRetakeClick()
            R.id.uic_multipage_image_capture_delete_all_pages_btn -> presenter.onDeleteAllClick()
            else -> throw IllegalStateException("Unknown menu item click")
        }
        return true
    }

    // PageViewerView
    override fun close() {
        // Pops the back stack of the manager holding this fragment; requireFragmentManager throws
        // if the fragment is not attached.
        requireFragmentManager().popBackStack()
    }

    /**
     * Builds a new themed PopupMenu on every call, anchored to the actions button; enabling,
     * titling and highlighting happen in that order before it is shown.
     */
    override fun showActionsPopupMenu(isPerPageActionsEnabled: Boolean, isAllPagesActionsEnabled: Boolean, xmlUISettings: XmlUISettings) {
        val contextThemeWrapper = ContextThemeWrapper(context, R.style.MultiPageEditorPopupMenuTheme)
        val popupMenu = PopupMenu(contextThemeWrapper, actionsPopupMenuBtn)
        popupMenu.inflate(R.menu.uic_multipage_page_viewer_popup_menu)
        setPopupMenuItemsEnabled(popupMenu.menu, isPerPageActionsEnabled, isAllPagesActionsEnabled)
        setPopupMenuTitles(popupMenu.menu, xmlUISettings)
        highlightDeleteAllPopupItem(popupMenu.menu, isAllPagesActionsEnabled)
        popupMenu.setOnMenuItemClickListener(this)
        popupMenu.show()
    }

    /**
     * The positive button reports confirmation to the presenter; the negative button only closes
     * the dialog, so cancelling leaves all pages in place.
     */
    override fun showDeleteAllConfirmationDialog(xmlUISettings: XmlUISettings) {
        val dialog = AlertDialog.Builder(requireContext())
                .setTitle(xmlUISettings.multiPageImage.editorDeleteAllWarningTitle)
                .setMessage(xmlUISettings.multiPageImage.editorDeleteAllWarningMessage)
                .setPositiveButton(xmlUISettings.multiPageImage.editorDeleteAllWarningPositiveButton) { _, _ ->
                    presenter.onDeleteAllConfirmed()
                }
                .setNegativeButton(xmlUISettings.multiPageImage.editorDeleteAllWarningNegativeButton) { _, _ -> }
                .show()
        dialogList.add(dialog)
    }

    /**
     * Same pattern as the delete-all dialog, but confirmation goes to onDeletePageConfirmed for
     * the single current page.
     */
    override fun showDeletePageConfirmationDialog(xmlUISettings: XmlUISettings) {
        val dialog = AlertDialog.Builder(requireContext())
                .setTitle(xmlUISettings.multiPageImage.editorDeletePageWarningTitle)
                .setMessage(xmlUISettings.multiPageImage.editorDeletePageWarningMessage)
                .setPositiveButton(xmlUISettings.multiPageImage.editorDeletePageWarningPositiveButton) { _, _ ->
                    presenter.onDeletePageConfirmed()
                }
                .setNegativeButton(xmlUISettings.multiPageImage.editorDeletePageWarningNegativeButton) { _, _ -> }
                .show()
        dialogList.add(dialog)
    }

    override fun initPagerAdapter(imageLoader: ImageLoader) {
        pagesAdapter.setImageLoader(imageLoader)
    }

    override fun applyStringsFromXmlSettings(settings: XmlUISettings) {
        doneBtn?.text = settings.multiPageImage.editorDoneButton
    }

    override fun applyWindowInsets(insets: WindowInsets) {
        view?.onApplyWindowInsets(insets)
    }

    /**
     * In ordered capture mode the button reads as a next-document action, otherwise as add page;
     * either way its click goes to presenter.onAddClick.
     */
    override fun showMode(xmlUISettings: XmlUISettings, mode: CaptureMode) {
        addPageBtn?.let { button ->
            button.setOnClickListener(this)
            button.text = when {
                mode.ordered -> xmlUISettings.multiPageImage.editorNextDocumentButton
                else -> xmlUISettings.multiPageImage.editorAddPageButton
            }
        }
    }

    /**
     * The number is zero-based and shown one-based: number 0 with count 3 formats with 1 and 3. A
     * count of 0 or a negative number, such as the -1 used for no selection, clears the text.
     */
    override fun showPageNumber(xmlUISettings: XmlUISettings, number: Int, count: Int) {
        pageNumberText?.text = if (count > 0 && number >= 0) {
            val pageFormat = xmlUISettings.multiPageImage.editorCurrentDocumentIndexRes
            resources.getString(pageFormat, number + 1, count)
        } else {
            ""
        }
    }

    /**
     * Models are set before the position so the pager has the page to move to; ViewPager reports
     * onPageSelected when the item actually changes, which feeds the index back to the presenter.
     */
    override fun showPages(pageViewModels: Array<PageViewModel>, currentPageIndex: Int, xmlUISettings: XmlUISettings) {
        pagesAdapter.setPageViewModels(pageViewModels, xmlUISettings)
        pagesViewPager?.currentItem = currentPageIndex
    }

    /**
     * Showing progress disables the editing and capture buttons and blocks swiping; hiding it only
     * hides the bar and restores swiping, leaving buttons disabled until updateActions or
     * updateCaptureButtons enable them again.
     */
    override fun showProgressView(showProgress: Boolean) {

        if (showProgress) {
            progressView?.let { it.setVisible(true) }
            cropPageBtn?.let { it.setEnabledState(false) }
            rotatePageBtn?.let { it.setEnabledState(false) }
            deletePageBtn?.let { it.setEnabledState(false) }
            addPageBtn?.let { it.setEnabledState(false) }
            doneBtn?.let { it.setEnabledState(false) }
            pagesViewPager?.setPagingEnabled(false)
        } else {
            progressView?.let { it.setVisible(false) }
            pagesViewPager?.setPagingEnabled(true)
        }
    }

    /**
     * The per-page flag drives crop, rotate and delete together; the visibility flag swaps the
     * standalone delete button for the popup menu button, so exactly one of the two is visible.
     */
    override fun updateActions(isPerPageActionEnabled: Boolean, isAllPagesActionVisible: Boolean) {
        cropPageBtn?.let { it.setEnabledState(isPerPageActionEnabled) }
        rotatePageBtn?.let { it.setEnabledState(isPerPageActionEnabled) }
        deletePageBtn?.let { it.setEnabledState(isPerPageActionEnabled) }
        deletePageBtn?.let { it.setVisible(isAllPagesActionVisible.not()) }
        actionsPopupMenuBtn?.let { it.setVisible(isAllPagesActionVisible) }
    }

    override fun updateCaptureButtons(addPageButtonEnabled: Boolean, doneButtonEnabled: Boolean) {
        addPageBtn?.let { it.setEnabledState(addPageButtonEnabled) }
        doneBtn?.let { it.setEnabledState(doneButtonEnabled) }
    }

    // View.OnClickListener
    override fun onClick(view: View) {
        // Dispatches by view id to the matching presenter call; an id without a branch throws
        // IllegalStateException.
        when (view.id) {
            R.id.uic_multipage_image_capture_add_page_btn -> presenter.onAddClick()
            R.id.uic_multipage_image_capture_done_btn -> presenter.onDoneClick()
            R.id.uic_multipage_image_capture_delete_page_btn -> presenter.onDeletePageClick()
            R.id.uic_multipage_image_capture_rotate_page_btn -> presenter.onRotateClick()
            R.id.uic_multipage_image_capture_crop_page_btn -> presenter.onCropClick()
            R.id.uic_multipage_image_capture_actions_popup_menu_btn -> presenter.onActionsPopupMenuClick()
            else -> throw IllegalStateException("Unknown button click")
        }
    }

    // Fragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The start page id is read once and then removed from the arguments, so a recreated
        // fragment hands the presenter a null id and depends on the restored index instead.
        val startPageId = arguments?.getString(START_PAGE_ID_KEY)
        arguments?.remove(START_PAGE_ID_KEY)

        // With no saved state, as on the first creation, the index falls back to -1.
        selectedPageIndex = savedInstanceState?.getInt(SELECTED_INDEX_KEY, -1) ?: -1
        presenter = PageViewerPresenter(this, startPageId, selectedPageIndex)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.uic_scenario_multi_page_viewer, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Calls Fragment's implementation explicitly, then binds the views before
        // presenter.onStart so the presenter's first callbacks find them in place.
        super<Fragment>.onViewCreated(view, savedInstanceState)
        setupViews(view)
        presenter.onStart()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(SELECTED_INDEX_KEY, selectedPageIndex)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // The presenter is stopped first, while the view references are still set.
        presenter.onStop()
        addPageBtn = null
        doneBtn = null
        pagesViewPager = null
        pageNumberText = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Dismisses every tracked dialog so none of them outlives the fragment.
        dialogList.forEach { it.dismiss() }
        super.onDestroy()
    }

    companion object {
        private const val START_PAGE_ID_KEY = "START_PAGE_ID_KEY"
        private const val SELECTED_INDEX_KEY = "SELECTED_INDEX_KEY"

        /**
         * The id is stored even when null, and onCreate reads it back under the same key.
         */
        fun newInstance(startPageId: String?): Fragment = PageViewerFragment().apply {
            arguments = Bundle().apply { putString(START_PAGE_ID_KEY, startPageId) }
        }
    }
}
