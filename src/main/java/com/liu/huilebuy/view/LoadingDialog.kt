/*
 * Builds a loading dialog in code: Builder gathers the message and two cancel flags, and create()
 * lays out a spinner above the message, then applies the flags.
 */
package com.liu.huilebuy.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A small spinner with a message, shown while a request runs.
 */
class LoadingDialog(context: Context) : Dialog(context) {

    class Builder(private val context: Context?) {
        private var message: String = ""
        private var cancelable = true
        /**
         * Both flags default to true. With cancelable true but cancelOutside false, as
         * RegisterActivity asks, the back key closes the dialog while a tap outside does not.
         */
        private var cancelOutside = true

        fun setMessage(message: String): Builder = apply { this.message = message }

        fun setCancelable(cancelable: Boolean): Builder = apply { this.cancelable = cancelable }

        fun setCancelOutside(cancelOutside: Boolean): Builder = apply { this.cancelOutside = cancelOutside }

        fun create(): LoadingDialog {
            // The context must be non-null by the time create() runs.
            val dialog = LoadingDialog(context!!)
            val content = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                // The padding values are pixels.
                setPadding(48, 48, 48, 48)
                addView(ProgressBar(context))
                addView(TextView(context).apply { text = message })
            }
            dialog.setContentView(content)
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(cancelOutside)
            return dialog
        }
    }
}
