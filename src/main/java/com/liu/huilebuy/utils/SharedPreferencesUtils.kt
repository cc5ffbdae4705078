/*
 * Stores and reads simple typed values in one private preferences file, opened lazily from the
 * application instance on first use. The typed getters all go through getValue, which picks the
 * matching getter from the runtime type of the default. saveValue likewise picks a put call from
 * the value's type, and clear and remove edit the same file.
 */
package com.liu.huilebuy.utils

import android.content.Context
import android.content.SharedPreferences
import com.liu.huilebuy.application.MyApplication

object SharedPreferencesUtils {
    private var name="token"

    /**
     * The file is opened on first access, so MyApplication.instance must already be set by then or
     * the !! throws.
     */
    private val prefs: SharedPreferences by lazy { MyApplication.instance!!.getSharedPreferences(name, Context.MODE_PRIVATE) }

    // 获取值
    fun getValue(key: String, default: Any): Any = with(prefs) {
        // The default decides the type read: getValue("k", 0) calls getInt while getValue("k", 0L)
        // calls getLong, and a Double default throws.
        val res = when (default) {
            is Int -> getInt(key, default)
            is String -> getString(key, default)
            is Long -> getLong(key, default)
            is Float -> getFloat(key, default)
            is Boolean -> getBoolean(key, default)
            else -> throw IllegalArgumentException("SharedPreferences 类型错误")
        }
        res!!
    }

    fun getString(key: String, default: String = ""): String=getValue(key,default) as String
    fun getInt(key: String, defaultValue: Int = 0): Int=getValue(key,defaultValue) as Int
    /**
     * The literal 0 becomes a Long default here, so the value is read with getLong and cast back.
     */
    fun getLong(key: String, defaultValue: Long = 0): Long=getValue(key,defaultValue) as Long
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean=getValue(key,defaultValue) as Boolean
    fun getFloat(key: String, defaultValue: Float = 0f): Float=getValue(key,defaultValue) as Float

    //修改值
    fun saveValue(key: String, value: Any) = with(prefs.edit()) {
        when (value) {
            is Int  ->putInt(key, value)
            is Long  ->putLong(key, value)
            is String  ->putString(key, value)
            is Float  ->putFloat(key, value)
            is Boolean  ->putBoolean(key, value)
            else->throw IllegalArgumentException("SharedPreferences 类型错误")

        }
        // apply changes the in-memory values at once and writes to disk without blocking the
        // caller.
        apply()
    }

    //清空值
    fun clear() {
        prefs.edit().apply{
            clear()
            apply()
        }
    }

    //移除指定key的值
    fun remove(key: String) {
        prefs.edit().apply{
            remove(key)
            apply()
        }
    }
}
