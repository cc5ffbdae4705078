package com.liu.huilebuy.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.AnimationUtils
import android.widget.TextSwitcher
import android.widget.TextView

/**
 * Shows one notice title at a time and moves on to the next every few seconds, round and round.
 */
class TextSwitchView(context: Context, attrs: AttributeSet?) : TextSwitcher(context, attrs) {

    private var titles: Array<String?> = arrayOf()
    private var index = 0
    private var stillTime = 3000L

    private val next = object : Runnable {
        override fun run() {
            if (titles.isEmpty()) return
            index = (index + 1) % titles.size
            setText(titles[index])
            postDelayed(this, stillTime)
        }
    }

    init {
        setFactory { TextView(context).apply { gravity = Gravity.CENTER_VERTICAL; maxLines = 1 } }
        inAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        outAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
    }

    /** Starts over with these titles, the first shown at once. */
    fun setResources(res: Array<String?>) {
        titles = res
        index = 0
        setCurrentText(res.firstOrNull() ?: "")
        restart()
    }

    /** How long, in milliseconds, each title stays. */
    fun setTextStillTime(time: Long) {
        stillTime = time
        restart()
    }

    private fun restart() {
        removeCallbacks(next)
        if (titles.size > 1) postDelayed(next, stillTime)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(next)
        super.onDetachedFromWindow()
    }
}
