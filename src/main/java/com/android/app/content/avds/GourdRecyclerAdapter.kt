/*
 * Shows a list of ready-made View objects in a RecyclerView, one per item, by moving each View
 * into the item container that is being bound. Every item is sized to full width and to the height
 * of its content.
 */
package com.android.app.content.avds

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.sollevia.clouds.R
import com.sollevia.clouds.help.adapter.BaseRecyclerAdapter
import com.sollevia.clouds.help.adapter.BaseViewHolder

/**
 * 葫芦适配器
 */
class GourdRecyclerAdapter(context: Context, list: ArrayList<View>) : BaseRecyclerAdapter<View>(context, R.layout.item_gourd, list) {

    /**
     * Every new item gets full width and wrap-content height, replacing whatever size the inflated
     * layout gave it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val onCreateViewHolder = super.onCreateViewHolder(parent, viewType)
        val layoutParams = onCreateViewHolder.itemView.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        return onCreateViewHolder
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val view = mDatas[position]
        // 从容器移除
        val parent = view.parent
        // A View can have only one parent. Adding it while it is still attached elsewhere, such as
        // the holder it was bound to before, throws, so it is detached first.
        if (parent != null) {
            (parent as ViewGroup).removeView(view)
        }
        holder.itemView.apply {
            (this as ViewGroup).let {
                // Clears the recycled container so it does not keep the previous position's view
                // next to the new one. The root of itemView must be a ViewGroup for the cast above
                // to work.
                it.removeAllViews()
                it.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }
    }
}
