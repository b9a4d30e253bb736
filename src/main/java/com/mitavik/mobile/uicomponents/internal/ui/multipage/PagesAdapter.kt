package com.mitavik.mobile.uicomponents.internal.ui.multipage

import android.graphics.Bitmap
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.mitavik.mobile.uicomponents.internal.XmlUISettings
import com.mitavik.mobile.uicomponents.internal.scenario.multipage.ImageLoader
import com.mitavik.mobile.uicomponents.internal.ui.recycler_pager_adapter.RecyclerPagerAdapter
import com.mitavik.mobile.uicomponents.internal.ui.setVisible
import java.lang.ref.WeakReference

/**
 * Shows the pages of the multi page editor: captured page images, placeholders of pages still to capture
 * and the "add pages" item.
 */
internal class PagesAdapter : RecyclerPagerAdapter<FrameLayout, PagesAdapter.PageViewHolder>() {

    private var pageViewModels: Array<PageViewModel> = emptyArray()
    private var xmlUISettings: XmlUISettings? = null
    private var imageLoader: ImageLoader? = null
    private var onPageClicked: (() -> Unit)? = null
    private val boundHolders = mutableSetOf<PageViewHolder>()

    fun setImageLoader(imageLoader: ImageLoader) {
        this.imageLoader = imageLoader
        notifyDataSetChanged()
    }

    fun setPageViewModels(pageViewModels: Array<PageViewModel>, xmlUISettings: XmlUISettings) {
        this.pageViewModels = pageViewModels
        this.xmlUISettings = xmlUISettings
        notifyDataSetChanged()
    }

    fun setOnPageClicked(listener: () -> Unit) {
        onPageClicked = listener
    }

    /**
     * Retries loading the images of the shown pages which failed to load.
     */
    fun onPageSelectionChanged() {
        boundHolders.filter { it.isLoadFailed }.forEach { load(it) }
    }

    override fun getCount(): Int = pageViewModels.size

    override fun getItemPosition(item: Any): Int = PagerAdapter.POSITION_NONE

    override fun onCreateViewHolder(parent: ViewGroup): PageViewHolder {
        val context = parent.context
        val root = FrameLayout(context)
        val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
        val textView = TextView(context).apply { gravity = Gravity.CENTER }
        val progressBar = ProgressBar(context)
        root.addView(imageView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        root.addView(textView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        root.addView(progressBar, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        return PageViewHolder(root, imageView, textView, progressBar)
    }

    override fun onBindViewHolder(viewHolder: PageViewHolder, position: Int) {
        boundHolders.add(viewHolder)
        viewHolder.imageView.setImageBitmap(null)
        viewHolder.isLoadFailed = false
        viewHolder.itemView.setOnClickListener(null)
        when (val model = pageViewModels[position]) {
            is PageViewModel.Captured -> {
                viewHolder.pageId = model.pageId
                viewHolder.textView.setVisible(false)
                viewHolder.imageView.contentDescription = model.name
                load(viewHolder)
            }
            is PageViewModel.NotCaptured -> showText(viewHolder, model.placeholder)
            is PageViewModel.AddPages -> showText(viewHolder, model.title)
        }
    }

    override fun onUnbindViewHolder(viewHolder: PageViewHolder, position: Int) {
        boundHolders.remove(viewHolder)
        viewHolder.pageId = null
        viewHolder.imageView.setImageBitmap(null)
    }

    private fun showText(viewHolder: PageViewHolder, text: String) {
        viewHolder.pageId = null
        viewHolder.progressBar.setVisible(false)
        viewHolder.textView.setVisible(true)
        viewHolder.textView.text = text
        viewHolder.itemView.setOnClickListener { onPageClicked?.invoke() }
    }

    private fun load(viewHolder: PageViewHolder) {
        val pageId = viewHolder.pageId ?: return
        val loader = imageLoader ?: return
        viewHolder.isLoadFailed = false
        viewHolder.progressBar.setVisible(true)
        loader.load(pageId, WeakReference(viewHolder))
    }

    internal inner class PageViewHolder(
        itemView: FrameLayout,
        val imageView: ImageView,
        val textView: TextView,
        val progressBar: ProgressBar
    ) : RecyclerPagerAdapter.ViewHolder<FrameLayout>(itemView), ImageLoader.Callback {

        var pageId: String? = null
        var isLoadFailed = false

        override fun onLoaded(pageId: String, image: Bitmap) {
            if (pageId != this.pageId) return
            progressBar.setVisible(false)
            textView.setVisible(false)
            imageView.setImageBitmap(image)
        }

        override fun onLoadFailed(pageId: String) {
            if (pageId != this.pageId) return
            isLoadFailed = true
            progressBar.setVisible(false)
            textView.setVisible(true)
            textView.text = xmlUISettings?.multiPageImage?.editorErrorTitle ?: ""
        }
    }
}
