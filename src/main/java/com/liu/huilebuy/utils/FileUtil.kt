package com.liu.huilebuy.utils

import android.content.Context

import java.io.File

object FileUtil {

    /**
     * The one file a camera photo of the ID card is written to and read back from.
     */
    fun getSaveFile(context: Context): File = File(context.filesDir, "pic.jpg")
}
