package com.vallenor.library.view.recyclerView

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A view holder that shows one item of type [T].
 */
abstract class BindableViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Called again whenever the holder is reused for another item, so every view must be set each
     * time.
     */
    abstract fun bindItem(item: T)
}
