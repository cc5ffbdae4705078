/*
 * Shows the photo-source choice from dialog_photo and forwards a tap to whichever DialogCallback
 * was set, closing itself only on cancel.
 */
package com.liu.huilebuy.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.liu.huilebuy.R

/**
 * Asks whether a picture comes from the gallery or the camera and hands the choice to the caller.
 */
class MyDialogFragment : DialogFragment() {

    interface DialogCallback {
        fun openPhoto()
        fun openCamera()
    }

    /**
     * Held only in this field, so the photo and camera rows do nothing until setDialogCallback
     * runs, and again after the system recreates the fragment.
     */
    private var dialogCallback: DialogCallback? = null

    fun setDialogCallback(dialogCallback: DialogCallback) {
        this.dialogCallback = dialogCallback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_photo, container, false)
        view.findViewById<TextView>(R.id.tvPhoto).setOnClickListener { dialogCallback?.openPhoto() }
        view.findViewById<TextView>(R.id.tvCamera).setOnClickListener { dialogCallback?.openCamera() }
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        return view
    }
}
