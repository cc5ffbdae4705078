package com.liu.huilebuy.utils

import android.app.Activity
import android.view.WindowManager

object StatusBarUtil {

    /**
     * Lets the screen's own title bar reach under a translucent status bar.
     */
    fun setTranslucentStatus(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
}
