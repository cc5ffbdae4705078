/*
 * Reads this app's own version code and version name from PackageManager. It returns 0 or an empty
 * string when the package lookup throws NameNotFoundException.
 */
package com.liu.huilebuy.utils

import android.content.Context
import android.content.pm.PackageManager

object ApkVersionUtils {

    /**
     * 获取本地软件版本号
     */
    fun getVersionCode(mContext: Context): Int {
        var versionCode = 0
        // Flags 0 requests only basic package info, which already contains both version fields.
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = mContext.packageManager.getPackageInfo(mContext.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionCode
    }

    /**
     * 获取版本名称
     *
     * @param context 上下文
     */
    fun getVerName(context: Context): String {
        var verName = ""
        try {
            verName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return verName
    }

}
