package com.liu.huilebuy.utils

import android.graphics.Bitmap
import android.util.Base64

import java.io.ByteArrayOutputStream

object ImageBase64 {

    /**
     * The bitmap as JPEG bytes in Base64 without line breaks, the form Index/baseUpload takes.
     */
    fun bitmaptoString(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
