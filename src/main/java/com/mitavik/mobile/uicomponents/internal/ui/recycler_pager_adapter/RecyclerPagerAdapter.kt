/*
 * Pager adapter that recycles page holders instead of creating one per page. Destroyed pages give
 * their holders to a FIFO queue, and instantiateItem takes from it before asking the subclass to
 * create one. Subclasses supply creation, binding and unbinding. The holder itself is the page key
 * the pager stores, matched to its view through itemView.
 */
package com.mitavik.mobile.uicomponents.internal.ui.recycler_pager_adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import java.util.LinkedList
import java.util.Queue

internal abstract class RecyclerPagerAdapter<ViewType : View, ViewHolderType : RecyclerPagerAdapter.ViewHolder<ViewType>> :
    PagerAdapter() {
    // Holders of destroyed pages, reused when new pages are instantiated
    private var freeItems: Queue<ViewHolderType> = LinkedList()

    @Suppress("UNCHECKED_CAST")
    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // The cast gives access to itemView; the view is detached first, then unbound, then queued
        // for reuse.
        item as ViewHolder<ViewType>
        container.removeView(item.itemView)
        onUnbindViewHolder(item as ViewHolderType, position)
        freeItems.add(item as ViewHolderType)
    }

    @Suppress("UNCHECKED_CAST")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Takes the oldest freed holder and creates one only when the queue is empty, so holders
        // created never exceed the most pages alive at once.
        val holder = freeItems.poll() ?: onCreateViewHolder(container)

        container.addView(holder.itemView)

        onBindViewHolder(holder as ViewHolderType, position)
        return holder
    }

    abstract fun onBindViewHolder(viewHolder: ViewHolderType, position: Int)
    abstract fun onCreateViewHolder(parent: ViewGroup): ViewHolderType
    abstract fun onUnbindViewHolder(viewHolder: ViewHolderType, position: Int)
    /**
     * Compares the holder's itemView with the view the pager asks about.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean =
        (item as ViewHolder<*>).itemView == view

    internal abstract class ViewHolder<ViewType : View>(val itemView: ViewType)
}
