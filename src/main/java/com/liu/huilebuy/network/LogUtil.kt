/*
 * Writes msg to the Android log at error level under tag.
 */
package com.liu.huilebuy.network

import android.util.Log

fun loge(tag: String, msg: String) {
    Log.e(tag, msg)
}
