package com.liu.huilebuy.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment

import java.io.File
import java.io.FileOutputStream

object UtilityClass {

    /** Scroll distance in pixels over which a top bar fades in fully. */
    private const val SHADE_DISTANCE = 300f

    /**
     * Alpha for a top bar that fades in as the content scrolls: 0 at the top, 1 from
     * SHADE_DISTANCE on.
     */
    fun shade(scrollY: Int): Float = (scrollY / SHADE_DISTANCE).coerceIn(0f, 1f)

    /**
     * Writes the bitmap as a JPEG into the shared Pictures folder and asks the media scanner to
     * list it in the gallery. Returns false when there is nothing to save or the write fails.
     */
    fun saveImageToGallery(context: Context, bitmap: Bitmap?): Boolean {
        if (bitmap == null) return false
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        val file = File(dir, "qrcode_" + System.currentTimeMillis() + ".jpg")
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
