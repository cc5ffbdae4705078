package com.liu.huilebuy.utils

import android.content.Context

import java.io.File
import java.math.BigDecimal

/**
 * Size and clearing of the app's cache folders (internal and external).
 */
object DataCleanUtil {

    fun getTotalCacheSize(context: Context): String =
        getFormatSize(cacheDirs(context).sumOf { folderSize(it) }.toDouble())

    fun clearAllCache(context: Context) {
        cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    private fun cacheDirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)

    private fun folderSize(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { folderSize(it) } ?: 0L else file.length()

    /**
     * Under one kilobyte reads "0K"; above, the size in the largest unit that keeps it at least 1,
     * with two decimals: 1536 bytes is "1.50KB".
     */
    private fun getFormatSize(size: Double): String {
        var value = size / 1024
        if (value < 1) return "0K"
        for (unit in listOf("KB", "MB", "GB")) {
            if (value < 1024) return BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + unit
            value /= 1024
        }
        return BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB"
    }
}
