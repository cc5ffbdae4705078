/*
 * Passes each change of the vertical scroll offset to one listener, if one is set.
 */
package com.liu.huilebuy.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A ScrollView that reports its vertical offset whenever it scrolls.
 */
class MyScrollView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {

    interface OnScrollListener {
        fun onScroll(scrollY: Int)
    }

    private var onScrollListener: OnScrollListener? = null

    fun setOnScrollListener(onScrollListener: OnScrollListener) {
        this.onScrollListener = onScrollListener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // t is the new top offset in pixels, sent for every scroll, whether the user or code
        // caused it.
        onScrollListener?.onScroll(t)
    }
}
